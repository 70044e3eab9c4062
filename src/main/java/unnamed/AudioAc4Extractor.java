/*
 * Reads a raw audio stream in chunks of up to 16384 bytes and feeds each chunk to an Ac4Reader
 * built for the "audio/ac4" type. sniff skips any leading tags, then accepts the input only after
 * four consecutive frame headers whose sizes chain exactly, trying at most 8192 start offsets past
 * the tags. init creates the reader's tracks and installs a TimelineSeekMap on the host, so it
 * must run before read. seek clears outputStarted, so the next read resets the reader's timestamp
 * to zero.
 */
package unnamed;

public final class AudioAc4Extractor implements Extractor {
    public final AmfInput buffer = new AmfInput(16384);
    /**
     * False after construction or seek; the first read after that zeroes payloadReader.timeUs and
     * sets this flag.
     */
    public boolean outputStarted;
    public final Ac4Reader payloadReader = new Ac4Reader(0, 1, null, "audio/ac4");

    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.outputStarted = false;
        this.payloadReader.reset();
    }

    @Override
    public final boolean sniff(ExtractorInput extractorInput) {
        AmfInput buffer = new AmfInput(10);
        DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput) extractorInput;
        int startPosition = 0;
        // Skip any leading ID3 tags.
        while (true) {
            byte[] data = buffer.data;
            defaultExtractorInput.readFully(data, 0, 10, false);
            buffer.setPosition(0);
            if (buffer.readId3Magic() != 4801587) {
                break;
            }
            buffer.skipBytes(3);
            // The stored size excludes the 10-byte tag header, so a tag of size 100 moves
            // startPosition by 110.
            int id3Size = buffer.readSynchsafeInt();
            startPosition += id3Size + 10;
            defaultExtractorInput.advancePeekPosition(id3Size, false);
        }
        // The last readFully peeked 10 bytes past the tags, so the peek is rewound and moved to
        // exactly the end of the skipped tags.
        defaultExtractorInput.peekPosition = 0;
        defaultExtractorInput.advancePeekPosition(startPosition, false);
        int headerPosition = startPosition;
        int validFramesCount = 0;
        while (true) {
            byte[] data2 = buffer.data;
            int headerSize = 7;
            defaultExtractorInput.readFully(data2, 0, 7, false);
            buffer.setPosition(0);
            int syncWord = buffer.readUnsignedShort();
            // On a mismatch the peek restarts one byte further on and the frame count drops to
            // zero, so the four frames must be back to back.
            if (syncWord != 44096 && syncWord != 44097) {
                defaultExtractorInput.peekPosition = 0;
                headerPosition++;
                if (headerPosition - startPosition >= 8192) {
                    return false;
                }
                defaultExtractorInput.advancePeekPosition(headerPosition, false);
                validFramesCount = 0;
            } else {
                validFramesCount++;
                if (validFramesCount >= 4) {
                    return true;
                }
                byte[] data3 = buffer.data;
                int frameSize = -1;
                if (data3.length >= 7) {
                    // Bytes 2-3 give the payload size; 65535 there means the size sits in bytes
                    // 4-6 with a 7-byte header, otherwise the header is 4 bytes, and the second
                    // sync word adds 2 more. Example: sync 44097 with size 1000 gives 1000 + 4 + 2
                    // = 1006.
                    int payloadSize = ((data3[2] & 255) << 8) | (data3[3] & 255);
                    if (payloadSize == 65535) {
                        payloadSize = (data3[6] & 255) | ((data3[5] & 255) << 8) | ((data3[4] & 255) << 16);
                    } else {
                        headerSize = 4;
                    }
                    if (syncWord == 44097) {
                        headerSize += 2;
                    }
                    frameSize = payloadSize + headerSize;
                }
                if (frameSize == -1) {
                    return false;
                }
                // The 7 header bytes are already peeked, so only the rest of the frame is skipped
                // to reach the next header.
                defaultExtractorInput.advancePeekPosition(frameSize - 7, false);
            }
        }
    }

    @Override
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws ParserException, IOFailure, CodedException, ReadException, ExtractorInitException, SeekException {
        AmfInput amfInput = this.buffer;
        int read = extractorInput.read(amfInput.data, 0, 16384);
        if (read == -1) {
            return -1;
        }
        amfInput.setPosition(0);
        amfInput.setLimit(read);
        if (!this.outputStarted) {
            this.payloadReader.timeUs = 0L;
            this.outputStarted = true;
        }
        this.payloadReader.consume(amfInput);
        return 0;
    }

    @Override
    public final void init(TaskHost taskHost) {
        TrackIdGenerator trackIdGenerator = new TrackIdGenerator(0, 1);
        this.payloadReader.createTracks(taskHost, trackIdGenerator);
        taskHost.stop();
        taskHost.setListener(new TimelineSeekMap(-9223372036854775807L));
    }
}
