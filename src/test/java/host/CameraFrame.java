package host;

import android.graphics.Canvas;
import android.media.ImageReader;
import android.view.Surface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the phone's camera sensor: show() puts one frame into an ImageReader the camera
 * fills (a QR code of the text in the middle of a white frame, or a blank one), and as the shadow
 * of the reader's images it gives them that frame's planes (Y, then U and V at 128).
 */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class CameraFrame extends ShadowImageReader.ShadowSurfaceImage {
    private static volatile byte[] luma = new byte[0];

    @RealObject
    private Object image;

    /** The camera sends the reader one frame holding text as a QR code (none: a blank frame). */
    public static void show(ImageReader reader, String text) throws WriterException {
        int width = reader.getWidth();
        int height = reader.getHeight();
        byte[] frame = new byte[width * height];
        Arrays.fill(frame, (byte) 255);
        if (!text.isEmpty()) {
            int size = Math.min(width, height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        luma = frame;
        // Robolectric's reader surface tells the reader's listener of a frame when one is posted.
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
    }

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws ClassNotFoundException {
        Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        Object[] planes = (Object[]) java.lang.reflect.Array.newInstance(planeClass, numPlanes);
        int width = getWidth();
        for (int i = 0; i < numPlanes; i++) {
            byte[] bytes = i == 0 ? luma : new byte[width * getHeight() / 4];
            if (i > 0) {
                Arrays.fill(bytes, (byte) 128);
            }
            planes[i] = ReflectionHelpers.callConstructor(planeClass,
                    ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, i == 0 ? width : width / 2),
                    ClassParameter.from(int.class, 1),
                    ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(bytes)));
        }
        return planes;
    }
}
