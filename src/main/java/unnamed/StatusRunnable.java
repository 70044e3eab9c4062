package unnamed;

import com.altevio.ghostmessaging.ScanActivity;

/** Runs on the scan screen's UI thread. Kind 1: a QR code was read that is no pairing code. */
public final class StatusRunnable implements Runnable {
    public final ScanActivity activity;
    public final int kind;

    public StatusRunnable(ScanActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.hint.setText("That isn't an Uplink pairing code");
    }
}
