package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import com.altevio.ghostmessaging.ScanActivity;

/** Starts the repeating preview once the scan screen's capture session is ready. */
public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    public final ScanActivity activity;
    public final CaptureRequest.Builder builder;

    public CaptureSessionCallback(ScanActivity activity, CaptureRequest.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // The screen may have paused (and closed the camera) while the session was set up.
        if (activity.cameraDevice == null) {
            session.close();
            return;
        }
        activity.captureSession = session;
        try {
            session.setRepeatingRequest(builder.build(), null, activity.backgroundHandler);
        } catch (Exception e) {
            Log.e("GhostDesk", "camera preview", e);
            activity.runOnUiThread(new ToastRunnable(activity, "The camera could not be started.", 0));
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        activity.runOnUiThread(new ToastRunnable(activity, "The camera could not be started.", 0));
    }
}
