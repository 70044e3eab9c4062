/*
 * Tracks sample boundaries in a byte stream. onData peeks one header byte and flags the sample as
 * an I-frame when that byte's top two bits are clear. onDataEnd writes the finished sample's
 * metadata to output.
 */
package unnamed;

public final class TrackSampleWriter {
    public boolean readingSample;
    public boolean lookingForIFrame;
    public boolean writingIFrameSample;
    public int state;
    public int headerBytesRead;
    public long totalBytesRead;
    public long samplePosition;
    public final Handle output;

    public TrackSampleWriter(Handle handle) {
        this.output = handle;
    }

    public final void onData(byte[] data, int offset, int limit) {
        if (this.lookingForIFrame) {
            int bytesRead = this.headerBytesRead;
            // The wanted byte sits one past the header start, counted across calls by
            // headerBytesRead. With headerBytesRead 1 and offset 0, it is data[0]. On a miss,
            // limit - offset + bytesRead is stored for the next call.
            int headerOffset = offset + 1 - bytesRead;
            if (headerOffset < limit) {
                this.writingIFrameSample = ((data[headerOffset] & 0xc0) >> 6) == 0;
                this.lookingForIFrame = false;
                return;
            }
            this.headerBytesRead = limit - offset + bytesRead;
        }
    }

    public final void onDataEnd(int bytesPastPosition, long position, boolean hasFormat) {
        Checks.checkState(this.samplePosition != -9223372036854775807L);
        if (this.state == 182 && hasFormat && this.readingSample) {
            // Size runs from the last recorded position: totalBytesRead 1000 and position 1600
            // give 600.
            int size = (int) (position - this.totalBytesRead);
            int flags = this.writingIFrameSample ? 1 : 0;
            this.output.writeSampleMetadata(this.samplePosition, flags, size, bytesPastPosition, null);
        }
        if (this.state != 179) {
            this.totalBytesRead = position;
        }
    }
}
