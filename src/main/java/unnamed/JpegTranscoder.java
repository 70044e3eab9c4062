package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * A picture as JPEG, for a computer that asks for one ("part" with "jpeg"): it may not show
 * what the phone stores (HEIC, WebP, ...).
 */
public final class JpegTranscoder {
    private JpegTranscoder() {
    }

    /** The picture re-encoded as JPEG; data that does not decode as a picture is kept as it is. */
    public static byte[] transcode(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 88, out);
        return out.toByteArray();
    }
}
