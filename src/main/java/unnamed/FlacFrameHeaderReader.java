/*
 * Checks one FLAC frame header at the reader's position against StreamInfo and returns false at
 * the first mismatch. It reads the sync word and the coded fields, the variable-length frame or
 * sample number, and optional block size and sample rate bytes. It then compares an 8-bit CRC over
 * the header and peeks at the first subframe header. The reader stays advanced past whatever it
 * consumed, even on failure.
 */
package unnamed;

public abstract class FlacFrameHeaderReader {
    public static boolean readFrameHeader(AmfInput input, StreamInfo StreamInfo, int syncCode, FrameOutput output) {
        int headerStartPosition = input.position;
        long header = ((long) input.readUnsignedShort() << 16) | input.readUnsignedShort();

        if ((header >>> (16)) != syncCode) {
            return false;
        }

        // Bit 16, the low bit of the first 16-bit word, marks the coded number as a sample number;
        // when clear it is a frame number.
        boolean blockSizeSet = ((header >>> 16) & 1L) == 1;
        // The second word holds four codes and a flag: block size in bits 12-15, sample rate in
        // 8-11, channels in 4-7, bits per sample in 1-3 and a reserved bit 0.
        int blockSizeByte = (int) ((header >> 12) & 0xF);
        int sampleRateByte = (int) ((header >> 8) & 0xF);
        int channelByte = (int) ((header >> 4) & 0xF);
        int bitsPerSampleByte = (int) ((header >> 1) & 0x7);
        boolean reserved = (header & 1L) == 1;

        // Codes 0-7 hold channels minus one and must match the stream, codes 8-10 are accepted
        // only for two-channel streams, and 11 and above fail.
        boolean channelBytesValid = channelByte <= 7 ? channelByte == StreamInfo.channels - 1
                : channelByte <= 10 && StreamInfo.channels == 2;
        // A bits-per-sample code of 0 defers to StreamInfo. Any other code must equal the stream's
        // code, StreamInfo.bitsPerSampleCode, and the reserved bit must be clear.
        if (!channelBytesValid || bitsPerSampleByte != 0 && bitsPerSampleByte != StreamInfo.bitsPerSampleCode
                || reserved) {
            return false;
        }

        long frameOrSampleNumber;
        try {
            // A malformed encoding raises NumberFormatException, which counts as an invalid
            // header.
            frameOrSampleNumber = input.readUtf8Long();
        } catch (NumberFormatException e) {
            return false;
        }

        // Turns a frame number into a sample number: frame 10 with maxBlockSize 4096 gives 40960.
        if (!blockSizeSet) {
            frameOrSampleNumber *= StreamInfo.maxBlockSize;
        }
        long sampleNumber = frameOrSampleNumber;

        if (StreamInfo.totalSamples != 0 && sampleNumber > StreamInfo.totalSamples) {
            return false;
        }
        // Written before the later checks, so sampleNumber can change even when the method then
        // returns false.
        output.sampleNumber = sampleNumber;

        // Must run at this point in the byte order, because codes 6 and 7 read extra bytes that
        // sit before the sample-rate bytes.
        int blockSize = getBlockSize(blockSizeByte, input);
        // Only frames that end before the last sample must respect the minimum block size.
        if (blockSize == -1 || (StreamInfo.totalSamples != 0 && sampleNumber + blockSize < StreamInfo.totalSamples)
                && blockSize < StreamInfo.minBlockSize || blockSize > StreamInfo.maxBlockSize) {
            return false;
        }

        int sampleRate = StreamInfo.sampleRate;
        // Code 0 keeps the stream rate. Codes 1-11 must equal sampleRateCode. Code 12 reads a byte
        // in kHz, 13 reads 16 bits in Hz and 14 reads 16 bits in tens of Hz, so 4410 gives 44100.
        // Code 15 fails.
        if (sampleRateByte != 0) {
            if (sampleRateByte <= 11) {
                if (sampleRateByte != StreamInfo.sampleRateCode) {
                    return false;
                }
            } else if (sampleRateByte == 12) {
                if (input.readUnsignedByte() * 1000 != sampleRate) {
                    return false;
                }
            } else if (sampleRateByte <= 14) {
                int sampleRateValue = input.readUnsignedShort();
                if (sampleRateByte == 14) {
                    sampleRateValue *= 10;
                }
                if (sampleRateValue != sampleRate) {
                    return false;
                }
            } else {
                return false;
            }
        }

        // The CRC covers headerStartPosition up to the byte before endPosition, which leaves out
        // the CRC byte just read.
        int expectedCrc = input.readUnsignedByte();
        int endPosition = input.position;
        byte[] bytes = input.data;
        int crc = 0;
        for (int i = headerStartPosition, len = endPosition - 1; i < len; i++) {
            crc = ConstUtils.CRC8_TABLE[(crc ^ (bytes[i] & 0xFF))];
        }
        if (expectedCrc != crc) {
            return false;
        }

        // The top bit of the first subframe header must be zero, and its 6-bit type in bits 1-6
        // must not be 2-7 or 13-31.
        if (input.remaining() != 0) {
            int subframeHeader = input.readByte();
            if ((subframeHeader & 0x80) != 0) {
                return false;
            }
            int type = (subframeHeader & 0x7E) >> 1;
            if (type >= 2 && type <= 7 || type >= 13 && type <= 31) {
                LogUtils.warn("FlacFrameReader",
                        "Ignoring frame where first subframe has a reserved type: " + type);
                return false;
            }
        }

        return true;
    }

    /**
     * Maps the 4-bit code to a size in samples: 1 is 192; 2-5 double from 576 (code 4 gives 2304);
     * 6 and 7 read 8 or 16 bits plus one; 8-15 double from 256 (code 10 gives 1024). Code 0 gives
     * -1.
     */
    public static int getBlockSize(int blockSizeByte, AmfInput input) {
        switch (blockSizeByte) {
            case 0:
            default:
                return -1;
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                return 576 << (blockSizeByte - 2);
            case 6:
                return input.readUnsignedByte() + 1;
            case 7:
                return input.readUnsignedShort() + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 256 << (blockSizeByte - 8);
        }
    }
}
