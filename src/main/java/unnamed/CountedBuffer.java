/*
 * An input buffer of the given mode that also carries a timestamp.
 */
package unnamed;

public final class CountedBuffer extends InputBuffer {

    public long timeStamp;

    public CountedBuffer(int mode) {
        super(mode);
    }
}
