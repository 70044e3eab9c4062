package unnamed;

import java.util.Arrays;

public final class OggStreamReader extends StreamReader {
    public FlacStreamInfo setupHeader;
    public FlacSeeker seeker;

    /**
     * Returns the block size of an audio packet, whose first byte is 0xFF. Returns -1 for any
     * other packet.
     */
    @Override
    public final long preparePayload(AmfInput byteArray) {
        byte[] bytes = byteArray.data;
        if (bytes[0] == -1) {
            int mode = (bytes[2] & 0xff) >> 4;
            // For modes 6 and 7, the 4 header bytes and the UTF-8 coded number are consumed before
            // getBlockSize reads from the input.
            if (mode == 6 || mode == 7) {
                byteArray.skipBytes(4);
                byteArray.readUtf8Long();
            }
            int size = FlacFrameHeaderReader.getBlockSize(mode, byteArray);
            // Rewinds so the packet is read again from its start.
            byteArray.setPosition(0);
            return (long) size;
        } else {
            return -1L;
        }
    }

    /**
     * Returns true while header packets are still expected. The first packet builds the stream
     * info from offset 17. A packet whose low 7 bits of byte 0 equal 3 adds the seek table and
     * creates a new seeker. Other packets without a 0xFF first byte are skipped. The first 0xFF
     * packet returns false and stores its position as the first frame offset.
     */
    @Override
    public final boolean readHeaders(AmfInput byteArray, long position, ChannelHandle setupData) {
        byte[] bytes = byteArray.data;
        FlacStreamInfo currentSetupHeader = setupHeader;
        if (currentSetupHeader == null) {
            setupHeader = new FlacStreamInfo(17, bytes);
            // The format is parsed from the bytes from offset 9 up to the limit.
            FormatBuilder format = setupHeader.getFormat(Arrays.copyOfRange(bytes, 9, byteArray.limit), null).buildUpon();
            format.containerMimeType = MimeTypeUtils.normalize("audio/ogg");
            setupData.format = new TrackFormat(format);
            return true;
        }
        if ((bytes[0] & 0x7f) == 3) {
            TaggedHolder commentHeader = SeekTableReader.read(byteArray);
            FlacStreamInfo nextHeader = new FlacStreamInfo(currentSetupHeader.minBlockSize, currentSetupHeader.maxBlockSize, currentSetupHeader.minFrameSize, currentSetupHeader.maxFrameSize, currentSetupHeader.sampleRate, currentSetupHeader.channels, currentSetupHeader.bitsPerSample, currentSetupHeader.totalSamples, commentHeader, currentSetupHeader.metadata);
            this.setupHeader = nextHeader;
            seeker = new FlacSeeker();
            FlacSeeker currentSeeker = seeker;
            currentSeeker.streamInfo = nextHeader;
            currentSeeker.seekTable = commentHeader;
            currentSeeker.firstFrameOffset = -1L;
            currentSeeker.pendingSeekGranule = -1L;
            return true;
        }
        if (bytes[0] != -1) {
            return true;
        }
        FlacSeeker currentSeeker2 = seeker;
        if (currentSeeker2 != null) {
            currentSeeker2.firstFrameOffset = position;
            setupData.seeker = currentSeeker2;
        }
        ((TrackFormat) setupData.format).getClass();
        return false;
    }

    @Override
    public final void reset(boolean headerData) {
        super.reset(headerData);
        // Header state is dropped only on a full reset. Otherwise the parsed stream info and
        // seeker survive.
        if (headerData) {
            this.setupHeader = null;
            this.seeker = null;
        }
    }
}
