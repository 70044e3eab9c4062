/*
 * Track output that discards everything: format and metadata calls do nothing, sample data is
 * skipped in the input, and reads fill a reused 4096-byte scratch array.
 */
package unnamed;

import java.io.EOFException;

public final class StreamTrackOutput implements Handle {
    public final byte[] scratch = new byte[4096];

    @Override
    public final void format(TrackFormat format) {
    }

    /**
     * Reads at most 4096 bytes per call, so a length of 10000 needs at least three calls. At end
     * of input it returns -1 only if allowEndOfInput; otherwise the EOFException is rethrown
     * unchecked.
     */
    @Override
    public final int readFromInput(InputStream2 inputStream, int length, boolean allowEndOfInput) {
        try {
            byte[] buffer = this.scratch;
            int read = inputStream.read(buffer, 0, Math.min(buffer.length, length));
            if (read != -1) {
                return read;
            }
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void sampleData(AmfInput input, int length, int part) {
        input.skipBytes(length);
    }

    @Override
    public final void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
    }

    // Rethrows checked exceptions that the interface method does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
