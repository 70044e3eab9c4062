/*
 * Lifecycle observer in which every callback defaults to doing nothing, except onResume, which
 * each implementer must supply.
 */
package unnamed;

public interface LifecycleHooks extends StateEvent {
    default void onCreate(LifecycleHost owner) {
    }
    default void onStart(LifecycleHost owner) {
    }
    void onResume(LifecycleHost owner);
    default void onPause(LifecycleHost owner) {
    }
    default void onStop(LifecycleHost owner) {
    }
    default void onDestroy(LifecycleHost owner) {
    }
}
