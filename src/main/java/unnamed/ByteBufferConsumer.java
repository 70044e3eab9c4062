/*
 * Callback that receives a filled ByteBuffer together with its BufferMeta.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteBufferConsumer {
    public void onBufferReady(ByteBuffer buffer, BufferMeta meta);
}
