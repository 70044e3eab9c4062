package unnamed;

import java.util.Arrays;

public final class AnnexBWriter {
    public byte[] buffer;
    public boolean enabled;
    public int offset;
    public int pending;
    public int size;
    public static final byte[] START_CODE = {0, 0, 1};

    /**
     * Does nothing while disabled. The copied count is length minus offset, so length acts as an
     * end index: offset 4 with length 10 copies 6 bytes.
     */
    public final void append(byte[] data, int offset, int length) {
        if (!this.enabled) {
            return;
        }
        int incoming = length - offset;
        byte[] output = this.buffer;
        if (output.length < this.size + incoming) {
            // Grows to twice the needed size. For example, size 100 plus 50 incoming into a 120
            // byte buffer gives 300.
            output = Arrays.copyOf(output, (this.size + incoming) * 2);
            this.buffer = output;
        }
        System.arraycopy(data, offset, output, this.size, incoming);
        this.size += incoming;
    }
}
