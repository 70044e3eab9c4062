/*
 * ByteArrayOutputStream that hands out its internal buffer without copying; bytes past size() are
 * unused capacity.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayStream extends ByteArrayOutputStream {

    public final byte[] getBuffer() {
        return this.buf;
    }

    public final byte[] getBufferNonNull() {
        byte[] bl = this.buf;
        bl.getClass();
        return bl;
    }

    public ExposedByteArrayStream(int i) {
        super(i);
    }

    public ExposedByteArrayStream() {
    }
}
