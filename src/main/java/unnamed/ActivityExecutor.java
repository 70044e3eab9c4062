package unnamed;

import android.os.Handler;

import com.altevio.ghostmessaging.ScanActivity;

import java.util.concurrent.Executor;

/**
 * Kind 2: the scan screen's camera thread as an Executor, for the capture session's callbacks.
 * Once the screen has paused (no thread) the callbacks are dropped.
 */
public final class ActivityExecutor implements Executor {
    public final int kind;
    public final ScanActivity activity;

    public ActivityExecutor(int kind, ScanActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void execute(Runnable command) {
        Handler handler = activity.backgroundHandler;
        if (handler != null) {
            handler.post(command);
        }
    }
}
