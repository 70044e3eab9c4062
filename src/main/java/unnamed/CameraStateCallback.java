/*
 * Drives camera startup and teardown for ScanActivity. When the device opens, it is stored on the
 * activity and the preview's SurfaceTexture is sized to activity.previewSize. An ImageReader of
 * the same size is then created, with ScanFrameListener running on activity.backgroundHandler, and
 * a capture session is requested for both surfaces together with a request builder that targets
 * them. On disconnect or error the device is closed and the activity's reference is cleared.
 * Errors and setup failures show a toast through runOnUiThread, and preview and previewSize must
 * be set before the camera opens.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.ImageReader;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.altevio.ghostmessaging.ScanActivity;

public final class CameraStateCallback extends CameraDevice.StateCallback {
   public final ScanActivity activity;

   @Override
   public void onDisconnected(CameraDevice device) {
      // getClass() serves as a null check, so a null device fails here with a
      // NullPointerException.
      device.getClass();
      device.close();
      this.activity.cameraDevice = null;
   }

   @Override
   public void onError(CameraDevice device, int error) {
      device.getClass();
      device.close();
      ScanActivity activity = this.activity;
      activity.cameraDevice = null;
      activity.runOnUiThread(new ToastRunnable(activity, "The camera could not be opened.", 0));
   }

   @Override
   public void onOpened(CameraDevice device) {
      device.getClass();
      ScanActivity activity = this.activity;
      // The device is stored before setup so that a later disconnect or error callback can still
      // reach it if the steps below fail.
      activity.cameraDevice = device;

      try {
         TextureView preview = activity.preview;
         if (preview == null) {
            Checks.throwUninitialized("preview");
            throw null;
         }

         SurfaceTexture surfaceTexture = preview.getSurfaceTexture();
         if (surfaceTexture == null) {
            // With no texture yet, the device stays open and stored, but no session is created.
            return;
         }

         surfaceTexture.setDefaultBufferSize(activity.previewSize.getWidth(), activity.previewSize.getHeight());
         activity.runOnUiThread(new ScanActivityTask(activity, 0));
         Surface surface = new Surface(surfaceTexture);
         // The last argument caps the reader at two images held at once, so the frame listener
         // must release images for new frames to arrive.
         ImageReader reader = ImageReader.newInstance(activity.previewSize.getWidth(), activity.previewSize.getHeight(), 35, 2);
         reader.getClass();
         activity.imageReader = reader;
         reader.setOnImageAvailableListener(new ScanFrameListener(activity), activity.backgroundHandler);
         CaptureRequest.Builder builder = device.createCaptureRequest(1);
         // Targeting both surfaces sends each captured frame to the screen and to the reader.
         builder.addTarget(surface);
         builder.addTarget(reader.getSurface());
         builder.set(CaptureRequest.CONTROL_AF_MODE, 4);
         ActivityExecutor executor = new ActivityExecutor(2, activity);
         // The builder is handed to CaptureSessionCallback instead of being used here, and the
         // session outputs list the same two surfaces the request targets.
         device.createCaptureSession(
            new SessionConfiguration(
               0,
               AddressFormat.asList(
                  new OutputConfiguration[]{new OutputConfiguration(surface), new OutputConfiguration(reader.getSurface())}
               ),
               executor,
               new CaptureSessionCallback(activity, builder)
            )
         );
      } catch (Exception e) {
         Log.e("GhostDesk", "camera session", e);
         activity.runOnUiThread(new ToastRunnable(activity, "The camera could not be started.", 0));
      }
   }

   public CameraStateCallback(ScanActivity activity) {
      this.activity = activity;
   }
}
