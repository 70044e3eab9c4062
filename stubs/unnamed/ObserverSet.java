// Stand-in for media3's ListenerSet (renamed ObserverSet): the listeners. The events sent to them
// are not kept.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverSet {
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public void dispatch(int eventFlag, Object event) {
    }

    public void release() {
        listeners.clear();
    }
}
