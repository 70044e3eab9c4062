// Stand-in for androidx.lifecycle.LifecycleRegistry as SwitchRunnable drives it (renamed
// LifecycleHub): the events handed to it, the last one kept.
package unnamed;

public class LifecycleHub {
    public LifecycleEvent lastEvent;

    public void handleEvent(LifecycleEvent event) {
        lastEvent = event;
    }
}
