/*
 * Runnable that, when run, passes its stored buffer to one of two static calls chosen by kind:
 * JavaI420Buffer.a for kind 0, YuvConverter.a for any other value.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.webrtc.JavaI420Buffer;
import org.webrtc.YuvConverter;

public final class BufferRelease implements Runnable {
    public final int kind;
    public final ByteBuffer buffer;

    public BufferRelease(int kind, ByteBuffer buffer) {
        this.kind = kind;
        this.buffer = buffer;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ByteBuffer buffer = this.buffer;
        switch (kind) {
            case 0:
                JavaI420Buffer.a(buffer);
                return;
            default:
                YuvConverter.a(buffer);
                return;
        }
    }
}
