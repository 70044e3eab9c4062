/*
 * Static helpers that copy values into an Android MediaFormat.
 */
package unnamed;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class MediaFormatUtils {
    public static void setIntegerIfSet(MediaFormat mediaFormat, String key, int value) {
        // -1 means "not set", so such values leave the key absent instead of storing -1.
        if (value != -1) {
            mediaFormat.setInteger(key, value);
        }
    }

    public static void setCodecSpecificBuffers(MediaFormat mediaFormat, List<byte[]> buffers) {
        for (int index = 0; index < buffers.size(); ++index) {
            ByteBuffer buffer = ByteBuffer.wrap(buffers.get(index));
            // Keys are built by ConcatUtils.withIndex from "csd-" and the list position, so buffer
            // order decides which key each buffer lands under.
            mediaFormat.setByteBuffer(ConcatUtils.withIndex(index, "csd-"), buffer);
        }
    }
}
