/*
 * Posts update tasks for a requested/enabled pair onto a background handler. In some cases it
 * pairs them with a delayed main-thread task. setEnabledState records the flag and re-posts only
 * while pending is true, and pending is only read in this class.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DelayedTaskScheduler {
    public final WebvttDecoder appStorage;
    public final Handler backgroundHandler;
    public final Handler mainHandler;
    public boolean pending;
    public boolean enabled = false;

    public DelayedTaskScheduler(Context context, Looper looper, Clock2 clock2) {
        this.appStorage = new WebvttDecoder(context.getApplicationContext());
        this.backgroundHandler = clock2.createHandler(looper, null);
        this.mainHandler = clock2.createHandler(Looper.getMainLooper(), null);
    }

    /**
     * When both flags are true, one SchedulerTask goes straight to the background handler.
     * Otherwise a fresh AtomicBoolean, starting true, is shared by an InstallTask run on the main
     * looper after 1000 ms and by a GuardedSchedulerTask on the background handler.
     */
    public final void postUpdate(boolean requested, boolean enabledState) {
        Handler handler = this.backgroundHandler;
        if (requested && enabledState) {
            handler.post(new SchedulerTask(this, requested, enabledState, 1));
            return;
        }
        AtomicBoolean atomicBoolean = new AtomicBoolean(true);
        this.mainHandler.handler.postDelayed(new InstallTask(21, this, atomicBoolean), 1000L);
        handler.post(new GuardedSchedulerTask(this, atomicBoolean, requested, enabledState));
    }

    public final void setEnabledState(boolean z) {
        // Repeating the current value posts nothing. For example, flipping from true to false
        // while pending calls postUpdate(true, false), which takes the guarded path.
        if (this.enabled != z) {
            this.enabled = z;
            if (this.pending) {
                postUpdate(true, z);
            }
        }
    }
}
