/*
 * Collects the bytes of one piece of a given type in a growable buffer, with a timestamp that can
 * be reassigned.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class PieceBuffer {
    public final int type;
    public final ByteArrayOutputStream buffer;
    public long timestamp;

    public PieceBuffer(int type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
        this.buffer = new ByteArrayOutputStream();
    }
}
