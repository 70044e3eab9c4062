/*
 * Packs several BaseBuffers into this buffer's own data so they travel as one. appendBuffer copies
 * each input's bytes in order, takes timeUs and flag 1 from the first input and lastTimeUs from
 * the latest one. It refuses further inputs once maxBatchSize entries are batched or 3,072,000
 * bytes would be exceeded, and clear resets the count.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BatchedBufferQueue extends BaseBuffer {
    public long lastTimeUs;
    public int batchedCount;
    public int maxBatchSize;

    @Override
    public final void clear() {
        super.clear();
        this.batchedCount = 0;
    }

    public final boolean appendBuffer(BaseBuffer baseBuffer) {
        Preconditions.checkArgument(!baseBuffer.hasFlag(1073741824));
        Preconditions.checkArgument(!baseBuffer.hasFlag(268435456));
        Preconditions.checkArgument(!baseBuffer.hasFlag(4));
        // Limits apply only once something is batched, so the first input is accepted whatever its
        // size. Example: position 3,000,000 plus 100,000 remaining is 3,100,000, which is over
        // 3,072,000, so it returns false.
        if (hasBatchedData()) {
            if (this.batchedCount >= this.maxBatchSize) {
                return false;
            }
            ByteBuffer byteBuffer = baseBuffer.data;
            if (byteBuffer != null) {
                ByteBuffer byteBuffer2 = this.data;
                if (byteBuffer2 != null && byteBuffer2.position() + byteBuffer.remaining() > 3072000) {
                    return false;
                }
            }
        }
        int i = this.batchedCount;
        this.batchedCount = i + 1;
        if (i == 0) {
            this.timeUs = baseBuffer.timeUs;
            if (baseBuffer.hasFlag(1)) {
                this.flags = 1;
            }
        }
        ByteBuffer byteBuffer3 = baseBuffer.data;
        if (byteBuffer3 != null) {
            ensureSpaceForWrite(byteBuffer3.remaining());
            this.data.put(byteBuffer3);
        }
        this.lastTimeUs = baseBuffer.timeUs;
        return true;
    }

    public final boolean hasBatchedData() {
        return this.batchedCount > 0;
    }

    public BatchedBufferQueue(int i) {
        super(i);
    }
}
