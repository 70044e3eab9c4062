// Stand-in for androidx.lifecycle.LifecycleOwner (renamed LifecycleSource).
package unnamed;

public interface LifecycleSource {
    LifecycleHub getLifecycle();
}
