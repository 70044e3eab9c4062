// Stand-in for media3's Consumer as MediaSourceEventListener.EventDispatcher hands each listener
// an event (renamed ListenerCallback).
package unnamed;

public interface ListenerCallback {
    void accept(Object listener);
}
