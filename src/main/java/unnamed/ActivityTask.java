/*
 * Runs one of several MainActivity upkeep jobs chosen by the action code given at construction, so
 * a single Runnable type can be posted for each job. Codes 0 and 1 resync accent settings from the
 * keyboard. Code 2 keeps the periodic hub peek job scheduled and clears its counter and
 * notification. Code 3 sweeps pending MMS push and result work and marks stuck outgoing messages
 * as not sent. Any other code sends a leaveCall event to the activity's current event sink. No
 * branch returns a result, and errors in the sweep branch are swallowed.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.altevio.ghostmessaging.HubPeekJob;
import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.MmsPushReceiver;
import com.altevio.ghostmessaging.MmsResultReceiver;

import java.util.Collections;
import java.util.Map;

import kotlin.Result;
import kotlin.Unit;

public final class ActivityTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 3 falls through to the leaveCall default.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.action) {
            case 0:
                AccentStore.syncFromKeyboard(activity);
                return;
            case 1: {
                boolean foreground = MainActivity.inForeground;
                AccentStore.syncFromKeyboard(activity);
                return;
            }
            case 2: {
                boolean foreground = MainActivity.inForeground;
                // keep the periodic hub peek job scheduled and clear its notification
                JobScheduler js = (JobScheduler) activity.getSystemService(JobScheduler.class);
                // Scheduling only when no job with this id is pending keeps the existing periodic
                // schedule and its timing, since scheduling the same id again would replace the
                // job.
                if (js != null && js.getPendingJob(26736) == null) {
                    // 900000 ms is 15 minutes, network type 1 asks for any connection, and the
                    // persisted job survives reboots.
                    js.schedule(new JobInfo.Builder(26736, new ComponentName((Context) activity, HubPeekJob.class)).setPeriodic(900000L).setRequiredNetworkType(1).setPersisted(true).build());
                }
                // The write uses apply, so resetting the counter does not block the thread running
                // this task.
                activity.getSharedPreferences("hub_peek", 0).edit().putInt("told", 0).apply();
                // A failure to cancel the notification is caught and wrapped in a Result.Failure
                // that is then dropped, so the error does not escape this branch.
                try {
                    ((NotificationManager) activity.getSystemService(NotificationManager.class)).cancel(6844523);
                    Object obj = Unit.INSTANCE;
                    return;
                } catch (Throwable error) {
                    Object obj2 = new Result.Failure(error);
                    return;
                }
            }
            case 3: {
                boolean foreground = MainActivity.inForeground;
                // Each sweep has its own try, so a failing push sweep still lets the result sweep
                // and the stuck-message check run.
                try {
                    int marker = MmsPushReceiver.marker;
                    Context appContext = activity.getApplicationContext();
                    MmsPushHelper.sweep(appContext);
                } catch (Exception ignored) {
                }
                try {
                    int marker = MmsResultReceiver.NONE;
                    Context appContext = activity.getApplicationContext();
                    MmsResultHelper.sweep(appContext);
                } catch (Exception ignored) {
                }
                try {
                    ArchiveStore conversationStore = activity.permissionStore;
                    if (conversationStore != null) {
                        // updated is the number of outgoing messages the store changed; 0 skips
                        // both the log entry and the ackAfter call.
                        int updated = ArchiveStore.failStuckOutgoing(conversationStore);
                        if (updated > 0) {
                            DevLog uplink = DevLog.INSTANCE;
                            Context appContext = activity.getApplicationContext();
                            uplink.appendLog(appContext, "send", updated + " left on Sending for a quarter of an hour marked not sent");
                            Clock.ackAfter(-1L);
                            return;
                        }
                        return;
                    }
                    // With no store this path ends in a throw, and the NullPointerException from
                    // throw null is absorbed by the catch below like the sweep errors.
                    Strings.throwUninitialized("store");
                    throw null;
                } catch (Exception ignored) {
                    return;
                }
            }
            default: {
                boolean foreground = MainActivity.inForeground;
                // With no sink attached, the leaveCall event is dropped.
                ResultCallback2 sink = activity.currentEventSink();
                if (sink != null) {
                    Map event = Collections.singletonMap("type", "leaveCall");
                    sink.success(event);
                    return;
                }
                return;
            }
        }
    }
}
