// Stand-in for the frame a media3 VideoSink is given (renamed VideoFrame).
package unnamed;

public class VideoFrame {
}
