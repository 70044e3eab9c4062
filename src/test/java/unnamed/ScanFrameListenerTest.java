/*
 * Feeds ScanFrameListener a camera frame that holds a rendered QR code and checks what
 * ScanActivity does with its text. The CameraFrames shadow makes acquireLatestImage return
 * whatever LumaFrame the test stored in next. scan creates the activity, stores the frame and
 * calls onImageAvailable directly. A pairing code finishes the activity with the text as its
 * result, while any other code leaves it open with a hint.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

import com.altevio.ghostmessaging.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanFrameListenerTest.CameraFrames.class)
public class ScanFrameListenerTest {
    private static final String CODE = "GHOSTPAIR1:eyJrIjoiQUFBQSIsInMiOiJBQUFBIn0";

    /** The camera: hands out the frame the test put in. */
    @Implements(ImageReader.class)
    public static class CameraFrames extends ShadowImageReader {
        /**
         * Static and shared by every reader, so scan sets it before each call to the listener.
         */
        static Image next;

        @Implementation
        protected Image acquireLatestImage() {
            return next;
        }
    }

    /** A YUV_420_888 frame as the camera gives it: the luma plane, rows padded to a wider stride. */
    static final class LumaFrame extends Image {
        final int width;
        final int height;
        final Plane luma;

        /**
         * Rows are stride bytes long, and only the first width bytes carry the code. At width 240
         * and stride 256, each row ends in 16 padding bytes, so a reader that stepped by width
         * would drift 16 pixels per row.
         */
        LumaFrame(BitMatrix qr, int stride) {
            width = qr.getWidth();
            height = qr.getHeight();
            ByteBuffer bytes = ByteBuffer.allocateDirect(stride * height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < stride; x++) {
                    // Modules set in the matrix become 0 (black); everything else, padding
                    // included, becomes 255.
                    bytes.put(x < width && qr.get(x, y) ? (byte) 0 : (byte) 255);
                }
            }
            // The puts left the position at the end; without the rewind a reader would find no
            // bytes remaining.
            bytes.rewind();
            luma = new Plane() {
                @Override public int getRowStride() { return stride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return bytes; }
            };
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return new Plane[] {luma}; }
        @Override public void close() { }
    }

    private ScanActivity scan(String text) throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).create().get();
        // A 240 by 240 code laid out in rows of 256 bytes, wider than the image.
        CameraFrames.next = new LumaFrame(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240), 256);
        // The reader passed in is a bare shadow instance; the shadowed acquireLatestImage is what
        // supplies the frame.
        new ScanFrameListener(activity).onImageAvailable(Shadow.newInstanceOf(ImageReader.class));
        return activity;
    }

    @Test
    public void readsAPairingCodeFromACameraFrame() throws Exception {
        ScanActivity activity = scan(CODE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(CODE, shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void keepsScanningPastOtherCodes() throws Exception {
        ScanActivity activity = scan("https://example.com/menu");
        assertFalse(activity.isFinishing());
        // The activity stays open and tells the user why the code was ignored.
        assertEquals("That isn't an Uplink pairing code", activity.hint.getText().toString());
    }
}
