// Stand-in for media3's playback stats state (renamed PlayerState).
package unnamed;

public class PlayerState {
    public boolean timedOut;
}
