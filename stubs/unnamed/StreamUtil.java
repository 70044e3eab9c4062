// Stand-in for kotlin.io.ByteStreamsKt: copying and reading streams.
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

public final class StreamUtil {
    private StreamUtil() {
    }

    public static long copy(InputStream in, OutputStream out, int bufferSize) {
        return ByteStreamsKt.copyTo(in, out, bufferSize);
    }

    public static byte[] readAll(InputStream in) {
        return ByteStreamsKt.readBytes(in);
    }
}
