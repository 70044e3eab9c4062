// Stand-in for androidx.lifecycle.Lifecycle.Event, with the event the files name.
package unnamed;

public enum LifecycleEvent {
    ON_DESTROY,
    ON_PAUSE,
    ON_STOP
}
