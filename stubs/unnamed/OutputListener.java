// Stand-in for the listener a media3 VideoSink's output surface is set with (renamed OutputListener).
package unnamed;

public interface OutputListener {
}
