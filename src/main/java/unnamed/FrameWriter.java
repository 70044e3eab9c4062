package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Sends a SecureChannel's frames to a computer on the local network (kind 1): a 4-byte big-endian
 * length and the frame, the way DeskClientThread reads them. A failed write throws, which closes
 * the channel.
 */
public final class FrameWriter implements Function1 {
    public final DataOutputStream out;

    public FrameWriter(int kind, OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    @Override
    public Object invoke(Object frame) {
        byte[] bytes = (byte[]) frame;
        try {
            synchronized (out) {
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }
}
