/*
 * Takes camera frames from an ImageReader, copies the first plane into a tightly packed luma array
 * and runs QrDecoder on it. A frame is decoded only when the activity is not busy and at least 120
 * ms have passed since the last decoded frame. A payload with a pairing or sign-in prefix marks
 * the activity busy and posts a ToastRunnable to the UI thread, while any other decoded payload
 * posts a StatusRunnable. Every acquired image is closed in the finally block, including on early
 * returns.
 */
package unnamed;

import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.altevio.ghostmessaging.ScanActivity;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Decodes camera frames looking for a QR code. */
public final class ScanFrameListener implements ImageReader.OnImageAvailableListener {
    public final ScanActivity activity;

    public ScanFrameListener(final ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageAvailable(final ImageReader reader) {
        Image image = null;
        try {
            // acquireLatestImage keeps only the newest queued frame and discards older ones.
            image = reader.acquireLatestImage();
        } catch (final Exception ignored) {
            // Treated as no frame available.
        }
        if (image == null) {
            return;
        }
        try {
            final long now = System.currentTimeMillis();
            // Returns before startedAt is updated, so skipped frames do not push the next decode
            // window back.
            if (activity.busy || now - activity.startedAt < 120L) {
                return;
            }
            activity.startedAt = now;
            final Image.Plane plane = image.getPlanes()[0];
            final int width = image.getWidth();
            final int height = image.getHeight();
            final byte[] luma = new byte[width * height];
            final ByteBuffer buffer = plane.getBuffer();
            // When rows carry no padding, one bulk copy fills the array; Math.min guards a buffer
            // shorter than width times height.
            if (plane.getRowStride() == width) {
                buffer.get(luma, 0, Math.min(buffer.remaining(), luma.length));
            } else {
                // Padded rows: seeks to each row's start by the row stride and copies only width
                // bytes, dropping the padding. For example, width 640 and stride 704 read row 2
                // from offset 1408 into luma at offset 1280.
                for (int row = 0; row < height; row++) {
                    ((Buffer) buffer).position(row * plane.getRowStride());
                    buffer.get(luma, row * width, Math.min(width, buffer.remaining()));
                }
            }
            final String payload = QrDecoder.decode(luma, width, height);
            boolean pairing = false;
            if (payload != null) {
                // Touches PairingCodes so that it is initialised.
                final byte[] codeData = PairingCodes.DESKTOP_INFO;
                final String trimmed = CharSequences.trim(payload).toString();
                pairing = StringMatching.startsWith(trimmed, "GHOSTPAIR1:", false)
                        || StringMatching.startsWith(trimmed, "ghostmsg://pair/", true)
                        || StringMatching.startsWith(CharSequences.trim(payload).toString(), "GHOSTSIGNIN1:", false);
            }
            if (payload != null && pairing) {
                // Re-checks busy just before claiming it; once set, later frames return at the
                // first busy check until it is cleared.
                if (activity.busy) {
                    return;
                }
                // Set on this thread before posting, so frames that arrive before the UI runnable
                // runs are already dropped.
                activity.busy = true;
                activity.runOnUiThread(new ToastRunnable(activity, payload, 1));
            } else if (payload != null) {
                activity.runOnUiThread(new StatusRunnable(activity, 1));
            }
        } catch (final Exception ex) {
            // A failure in one frame is only logged, and the listener keeps handling later frames.
            Log.w("GhostDesk", "frame", ex);
        } finally {
            image.close();
        }
    }
}
