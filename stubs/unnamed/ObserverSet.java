// Stand-in for media3's ListenerSet (renamed ObserverSet): the listeners, and the events sent to
// them. Released sets take no more events.
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverSet {
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    public final ArrayList<Object> sent = new ArrayList<>();
    public boolean released;

    public void dispatch(int eventFlag, Object event) {
        if (!released) {
            sent.add(event);
        }
    }

    public void release() {
        released = true;
        listeners.clear();
    }
}
