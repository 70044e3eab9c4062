// Stand-in for media3's ListenerSet.Event (renamed ListenerEvent): what is told to each listener.
package unnamed;

public interface ListenerEvent {
    void applyConfig(Object listener);
}
