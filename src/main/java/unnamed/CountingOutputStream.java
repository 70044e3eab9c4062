/*
 * An output stream that stores no bytes and only counts how many were written, in the public count
 * field. kind is kept, but every branch of every write method does the same thing, so all kinds
 * count alike. Callers read count directly after writing.
 */
package unnamed;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    /**
     * Starts at 0 and is never reset within this class.
     */
    public long count;
    public final int kind;

    public CountingOutputStream(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * One call counts one byte, whatever the int's value, since OutputStream.write(int) writes
     * only the low eight bits.
     */
    @Override
    public final void write(int value) {
        switch (kind) {
            case 0:
                count += 1L;
                break;
            case 1:
                count += 1L;
                break;
            case 2:
                count += 1L;
                break;
            case 3:
                count += 1L;
                break;
            case 4:
                count += 1L;
                break;
            default:
                count += 1L;
                break;
        }
    }

    /**
     * The slice is checked before counting. off and len must be non-negative, and off+len must
     * stay within b. The off+len >= 0 test catches int overflow: off=5 with len=Integer.MAX_VALUE
     * wraps to a negative sum and throws IndexOutOfBoundsException. A len of 0 is accepted and
     * adds nothing.
     */
    @Override
    public final void write(byte[] b, int off, int len) {
        switch (kind) {
            case 0:
                if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
                    count += len;
                } else {
                    throw new IndexOutOfBoundsException();
                }
                break;
            case 1:
                if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
                    count += len;
                } else {
                    throw new IndexOutOfBoundsException();
                }
                break;
            case 2:
                if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
                    count += len;
                } else {
                    throw new IndexOutOfBoundsException();
                }
                break;
            case 3:
                if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
                    count += len;
                } else {
                    throw new IndexOutOfBoundsException();
                }
                break;
            case 4:
                if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
                    count += len;
                } else {
                    throw new IndexOutOfBoundsException();
                }
                break;
            default:
                if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
                    count += len;
                } else {
                    throw new IndexOutOfBoundsException();
                }
                break;
        }
    }

    /**
     * Adds the full array length with no range check; a null array throws NullPointerException on
     * b.length.
     */
    @Override
    public final void write(byte[] b) {
        switch (kind) {
            case 0:
                count += b.length;
                break;
            case 1:
                count += b.length;
                break;
            case 2:
                count += b.length;
                break;
            case 3:
                count += b.length;
                break;
            case 4:
                count += b.length;
                break;
            default:
                count += b.length;
                break;
        }
    }
}
