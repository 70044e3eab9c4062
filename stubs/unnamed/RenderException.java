// Stand-in for media3's VideoSink.VideoSinkException (renamed RenderException): the failure and the
// format it happened with.
package unnamed;

public class RenderException extends Exception {
    public final VideoFormat format;

    public RenderException(Throwable cause, VideoFormat format) {
        super(cause);
        this.format = format;
    }
}
