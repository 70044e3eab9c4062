package unnamed;

public class OffsetSample extends SampleBuffer {
    /**
     * Extra mutable position kept next to the buffer. It stays 0 until set.
     */
    public long position;

    public OffsetSample(int i) {
        super(i);
    }
}
