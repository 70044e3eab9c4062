// Stand-in for androidx.lifecycle.LifecycleRegistry as ProcessLifecycleOwner makes it (renamed
// LifecycleTracker): the registry of one owner.
package unnamed;

public class LifecycleTracker extends LifecycleHub {
    public final LifecycleSource owner;

    public LifecycleTracker(LifecycleSource owner) {
        this.owner = owner;
    }
}
