/*
 * Holds a header code and size; read fills the first eight bytes of the shared byteReader array,
 * rewinds it to 0, then parses two ints from it.
 */
package unnamed;

public final class BoxHeader
{
    public final int code;
    public final long size;

    public BoxHeader(final int code, final long size) {
        // Negative sizes fail here; the three-argument constructor bypasses this check.
        Preconditions.checkState(size >= 0L);
        this.code = code;
        this.size = size;
    }

    // Skips the size check.
    public BoxHeader(final int code, final long size, final boolean unchecked) {
        this.code = code;
        this.size = size;
    }

    public static BoxHeader read(final DataReader dataReader, final ByteReader byteReader) {
        dataReader.readFully(byteReader.data, 0, 8);
        byteReader.setPosition(0);
        final int code = byteReader.readInt();
        final long size = byteReader.readInt();
        return new BoxHeader(code, size);
    }

    public boolean isValid() {
        // Only codes 0 and 1 count as valid; every other code is rejected.
        return this.code == 0 || this.code == 1;
    }
}
