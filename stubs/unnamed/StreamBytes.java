// Stand-in for kotlin.io.ByteStreamsKt.readBytes(InputStream).
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;

public final class StreamBytes {
    private StreamBytes() {
    }

    public static byte[] read(InputStream stream) throws IOException {
        return ByteStreamsKt.readBytes(stream);
    }
}
