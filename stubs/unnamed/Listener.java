// Stand-in for media3's ListenerSet.Event as SoundPlayerHandler implements it (renamed Listener):
// what is told to one listener.
package unnamed;

public interface Listener {
    void invoke(Object listener);
}
