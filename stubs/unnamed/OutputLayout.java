// Stand-in for media3's VideoSink.Listener (renamed OutputLayout). DEFAULT is the listener that does
// nothing.
package unnamed;

public class OutputLayout {
    public static final OutputLayout DEFAULT = new OutputLayout();

    public void refresh() {
    }

    public void onFrame(Frame frame) {
    }
}
