package unnamed;

import android.content.Intent;
import android.os.Process;

import com.altevio.ghostmessaging.MainActivity;

/**
 * Kind 1 ("restartApp"): starts the app's launch intent in a fresh task, then ends this process so
 * the app comes up anew. Kind 0 ("openFile", ActionTask's IntentLauncher): starts a viewer.
 */
public final class DelayedLaunch implements Runnable {
    public final MainActivity activity;
    public final Intent intent;
    public final int kind;

    public DelayedLaunch(MainActivity activity, Intent intent, int kind) {
        this.activity = activity;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            // Kind 0 ("openFile"): the viewer for the file; with none, the open is only logged.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                DevLog.INSTANCE.appendLog(activity, "files", "open: " + e.getMessage());
            }
            return;
        }
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
