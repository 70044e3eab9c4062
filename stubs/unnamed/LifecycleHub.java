// Stand-in for androidx.lifecycle.LifecycleRegistry as SwitchRunnable drives it (renamed
// LifecycleHub): the events are handed to it, and none is kept.
package unnamed;

public class LifecycleHub {
    public void handleEvent(LifecycleEvent event) {
    }
}
