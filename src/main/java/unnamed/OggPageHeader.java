/*
 * Reads page headers from an ExtractorInput into the public fields and finds the next page start.
 * Both methods share one 255-byte scratch buffer that is reset before each read, so the fields
 * reflect only the last readHeader call. findPage leaves the input at a capture pattern, after
 * which readHeader parses the 27-byte fixed part and the lacing table that follows it.
 */
package unnamed;

import java.io.EOFException;

public final class OggPageHeader {
    private static final int OGG_PACKET_INFO_SIZE = 255;
    private static final int ID_OGG = 0x4f676753;
    public int segmentCount;
    public int headerSize;
    public int payloadSize;
    public long granulePosition;
    public int headerType;
    public final AmfInput scratch = new AmfInput(OGG_PACKET_INFO_SIZE);
    /**
     * One lacing value per segment; the segment count is an unsigned byte, so 255 entries always
     * suffice.
     */
    public final int[] laceValues = new int[255];

    public final boolean readHeader(ExtractorInput input, boolean toEof) throws EOFException, MalformedDataException {
        int index = 0;
        // Clearing the fields first means a false return or an exception leaves zeros, not values
        // from an earlier page.
        headerType = 0;
        granulePosition = 0L;
        segmentCount = 0;
        headerSize = 0;
        payloadSize = 0;
        AmfInput scratch = this.scratch;
        scratch.reset(27);
        byte[] data = scratch.data;
        boolean headerRead;
        try {
            // lets the catch clause below compile
            if (false) {
                throw (EOFException) null;
            }
            headerRead = input.readFully(data, 0, 27, toEof);
        } catch (EOFException e) {
            // With toEof false a short read throws; with toEof true it only makes the method
            // return false.
            if (!toEof) {
                throw e;
            }
            headerRead = false;
        }
        // Reading little-endian and comparing with the byte-reversed constant matches when the
        // stream bytes equal ID_OGG in big-endian order.
        if (headerRead && scratch.readUnsignedIntLE() == Integer.reverseBytes(ID_OGG)) {
            if (scratch.readUnsignedByte() != 0) {
                if (!toEof) {
                    throw MalformedDataException.withoutCause("unsupported bit stream revision");
                }
            } else {
                headerType = scratch.readUnsignedByte();
                granulePosition = Long.reverseBytes(scratch.readLong());
                // Skips 12 bytes: 4 pattern + 1 revision + 1 type + 8 granule + 12 + 1 count make
                // the 27-byte fixed header.
                scratch.skipInt();
                scratch.skipInt();
                scratch.skipInt();
                int count = scratch.readUnsignedByte();
                segmentCount = count;
                // For example, 3 segments give headerSize 30.
                headerSize = count + 27;
                scratch.reset(count);
                byte[] segmentData = scratch.data;
                int segments = segmentCount;
                boolean segmentsRead;
                try {
                    // lets the catch clause below compile
                    if (false) {
                        throw (EOFException) null;
                    }
                    segmentsRead = input.readFully(segmentData, 0, segments, toEof);
                } catch (EOFException e) {
                    if (!toEof) {
                        throw e;
                    }
                    segmentsRead = false;
                }
                if (segmentsRead) {
                    for (; index < segmentCount; index++) {
                        int currentCount = scratch.readUnsignedByte();
                        laceValues[index] = currentCount;
                        // payloadSize is the sum of the lacing values: 255, 255 and 10 give 520.
                        payloadSize += currentCount;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans forward to the next page capture pattern, stopping before {@code ensureStartOfPage}
     * unless it is -1.
     */
    public final boolean findPage(ExtractorInput extractorInput, long ensureStartOfPage) {
        // Requires no pending peeked bytes, since the scan peeks and skips from the current
        // position.
        Preconditions.checkArgument(extractorInput.getPosition() == extractorInput.getPeekPosition());
        AmfInput scratch = this.scratch;
        scratch.reset(4);
        // With a limit, a pattern is tried at position p only if p + 4 < limit; with limit 100 the
        // last position checked is 95.
        while (ensureStartOfPage == -1L || extractorInput.getPosition() + 4L
                < ensureStartOfPage) {
            byte[] data = scratch.data;
            boolean outcome = false;
            try {
                // lets the catch clause below compile
                if (false) {
                    throw (EOFException) null;
                }
                outcome = extractorInput.peekFully(data, 0, 4, true);
            } catch (EOFException ignored) {
            }
            // End of input while peeking ends the scan as not found.
            if (!outcome) {
                break;
            }
            scratch.setPosition(0);
            if (scratch.readUnsignedIntLE() == Integer.reverseBytes(ID_OGG)) {
                // On success the position rests on the first pattern byte and the peeked bytes are
                // discarded.
                extractorInput.resetPeekPosition();
                return true;
            }
            extractorInput.skipFully(1);
        }

        // With no match, skips byte by byte to the limit, or until skip returns -1 when there is
        // no limit or it lies past the end.
        while ((ensureStartOfPage == -1L || extractorInput.getPosition() < ensureStartOfPage) && extractorInput.skip(1) != -1) {
        }
        return false;
    }
}
