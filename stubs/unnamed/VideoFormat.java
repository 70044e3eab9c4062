// Stand-in for media3's Format as the video sink reads it (renamed VideoFormat).
package unnamed;

public class VideoFormat {
    public final int width;
    public final int height;
    public final float frameRate;

    public VideoFormat(VideoFormatBuilder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.frameRate = builder.frameRate;
    }
}
