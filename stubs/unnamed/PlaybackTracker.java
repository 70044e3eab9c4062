// Stand-in for media3's playback stats tracker (renamed PlaybackTracker): idle time and the state it
// marks timed out.
package unnamed;

public class PlaybackTracker {
    public long idleTimeMs;
    public final Slot holder = new Slot();

    public static final class Slot {
        public Object value;
    }
}
