package unnamed;

import com.altevio.ghostmessaging.ScanActivity;

/** Runs on the scan screen's UI thread. Kind 0: the preview size is known, so fit the preview. */
public final class ScanActivityTask implements Runnable {
    public final ScanActivity activity;
    public final int kind;

    public ScanActivityTask(ScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.updateTransform();
    }
}
