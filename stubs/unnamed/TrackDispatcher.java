// Stand-in for media3's RTSP message channel (renamed TrackDispatcher): the interleaved data
// listeners by channel, and whether they changed.
package unnamed;

public class TrackDispatcher {
    public final DispatcherState state = new DispatcherState();
    public boolean dirty;
    public int flushes;

    public void flush() {
        dirty = false;
        flushes++;
    }
}
