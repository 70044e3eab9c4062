package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.altevio.ghostmessaging.ScanActivity;

/**
 * Runs on the scan screen's UI thread. Kind 0 shows text as a toast; kind 1 hands the scanned
 * code (text) back to the app as "text" and closes the screen.
 */
public final class ToastRunnable implements Runnable {
    public final ScanActivity activity;
    public final String text;
    public final int kind;

    public ToastRunnable(ScanActivity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("text", text));
            activity.finish();
        } else {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }
}
