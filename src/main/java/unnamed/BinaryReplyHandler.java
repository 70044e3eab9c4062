package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends a single reply for a platform message back through FlutterJNI using the reply id given at
 * construction.
 */
public final class BinaryReplyHandler implements ReplyCallback {
    public final AtomicBoolean replied = new AtomicBoolean(false);

    public final FlutterJNI jni;

    public final int replyId;

    public BinaryReplyHandler(FlutterJNI flutterJNI, int replyId) {
        this.jni = flutterJNI;
        this.replyId = replyId;
    }

    @Override
    public final void reply(ByteBuffer byteBuffer) {
        // getAndSet makes only the first call get through, even across threads; later calls are
        // reported and dropped.
        if (this.replied.getAndSet(true)) {
            Console.report("Reply already submitted");
            return;
        }
        if (byteBuffer == null) {
            this.jni.invokePlatformMessageEmptyResponseCallback(this.replyId);
        } else {
            // The buffer's position is passed as the reply size, so the payload is expected to end
            // at the current position.
            this.jni.invokePlatformMessageResponseCallback(
                    this.replyId, byteBuffer, byteBuffer.position());
        }
    }
}
