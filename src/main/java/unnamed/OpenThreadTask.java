package unnamed;

import com.altevio.ghostmessaging.MainActivity;

/**
 * The UI opened a thread (kind 0 in a bubble, kind 1 on the main screen): the thread's message
 * notification goes, or, while its bubble is on screen, is re-posted quietly so the bubble stays.
 */
public final class OpenThreadTask implements Runnable {
    public final MainActivity activity;
    public final long threadId;
    public final int kind;

    public OpenThreadTask(MainActivity activity, long threadId, int kind) {
        this.activity = activity;
        this.threadId = threadId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            MessageNotifier.refreshBubble(activity.getApplicationContext(), threadId);
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(activity, "notify", "opening thread " + threadId + ": " + e.getMessage());
        }
    }
}
