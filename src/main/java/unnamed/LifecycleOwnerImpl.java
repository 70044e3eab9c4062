/*
 * Process-wide LifecycleSource singleton. It holds started and resumed activity counts, stopped
 * and paused flags that both start true, a handler, and a LifecycleTracker bound to this instance,
 * which getLifecycle returns.
 */
package unnamed;

import android.os.Handler;

public final class LifecycleOwnerImpl implements LifecycleSource {
    public static final LifecycleOwnerImpl INSTANCE = new LifecycleOwnerImpl();
    public int startedActivities;
    public int resumedActivities;
    public Handler handler;
    public boolean isStopped = true;
    public boolean isPaused = true;
    public final LifecycleTracker lifecycleRegistry = new LifecycleTracker(this);
    public final SwitchRunnable delayedStopRunnable = new SwitchRunnable(28, this);

    @Override
    public final LifecycleTracker getLifecycle() {
        return lifecycleRegistry;
    }
}
