// Stand-in for media3's NetworkTypeObserver listener entry (renamed ListenerHolder): a weakly held
// listener and the observer it asks for the network type.
package unnamed;

import java.lang.ref.WeakReference;

public class ListenerHolder {
    public WeakReference listenerRef;
    public Monitor monitor;

    public interface Monitor {
        int networkType();
    }
}
