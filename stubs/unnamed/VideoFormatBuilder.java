// Stand-in for media3's Format.Builder as the video sink uses it (renamed VideoFormatBuilder).
package unnamed;

public class VideoFormatBuilder {
    public int width = -1;
    public int height = -1;
    public float frameRate = -1f;
}
