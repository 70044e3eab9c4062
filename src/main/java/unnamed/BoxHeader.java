/*
 * Holds a header code and size; read fills the first eight bytes of the shared byteReader array,
 * rewinds it to 0, then parses an int and a long from it.
 */
package unnamed;

public final class BoxHeader
{
    public final int code;
    public final long size;

    public BoxHeader(final int code, final long size) {
        // Negative sizes fail here; read bypasses this check through the three-argument
        // constructor.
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
        final long size = byteReader.readLong();
        return new BoxHeader(code, size, false);
    }

    public boolean isValid() {
        // Only codes 0 and 1 count as valid; every other code is rejected.
        return this.code == 0 || this.code == 1;
    }
}
