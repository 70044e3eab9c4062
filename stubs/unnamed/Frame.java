// Stand-in for the frame a media3 VideoSink listener is told about (renamed Frame).
package unnamed;

public class Frame {
}
