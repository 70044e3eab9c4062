/*
 * Parses a 32-bit MPEG audio frame header into version, channel mode, sample rate, samples per
 * frame, bitrate, frame size and channel count. If a check fails, it returns false before writing
 * any field. On success it sets every field and returns true.
 */
package unnamed;

import java.io.Serializable;

public final class MpegFrameHeader {
    public int bitrate;
    public Serializable channelMode;
    public int channels;
    public int frameSize;
    public int samplesPerFrame;
    public int sampleRate;
    public int version;

    public boolean parseHeader(int header) {
        // The 11 highest bits, the frame sync, must all be set, and -2097152 is that mask.
        if ((header & -2097152) != -2097152) {
            return false;
        }
        // Version bits 3, 2 and 0 mean MPEG-1, MPEG-2 and MPEG-2.5; 1 is reserved and rejected.
        int versionBits = (header >>> 19) & 3;
        if (versionBits == 1) {
            return false;
        }
        // Layer bits count down: 3 is Layer I, 2 is Layer II, 1 is Layer III, and 0 is reserved.
        int layerBits = (header >>> 17) & 3;
        if (layerBits == 0) {
            return false;
        }
        int bitrateIndex = (header >>> 12) & 15;
        // Indexes 0 and 15 are rejected, so the table lookups below use bitrateIndex - 1 in the
        // range 0..13.
        if (bitrateIndex == 0 || bitrateIndex == 15) {
            return false;
        }
        int sampleRateIndex = (header >>> 10) & 3;
        if (sampleRateIndex == 3) {
            return false;
        }

        this.version = versionBits;
        this.channelMode = MpegTables.CHANNEL_MODES[3 - layerBits];
        int protectionBit = (header >>> 9) & 1;
        this.sampleRate = MpegTables.SAMPLE_RATES[sampleRateIndex];
        // The table rate is halved for MPEG-2 and quartered for MPEG-2.5; a table value of 44100,
        // for example, becomes 22050 or 11025.
        if (versionBits == 2) {
            this.sampleRate /= 2;
        } else if (versionBits == 0) {
            this.sampleRate /= 4;
        }

        if (layerBits == 1) {
            this.samplesPerFrame = versionBits == 3 ? 1152 : 576;
        } else if (layerBits == 2) {
            this.samplesPerFrame = 1152;
        } else if (layerBits == 3) {
            this.samplesPerFrame = 384;
        } else {
            Console.warn();
            return false;
        }

        if (layerBits == 3) {
            if (versionBits == 3) {
                this.bitrate = MpegTables.BITRATES_V1_L1[bitrateIndex - 1];
            } else {
                this.bitrate = MpegTables.BITRATES_V2_L1[bitrateIndex - 1];
            }
            this.frameSize = ((this.bitrate * 12) / this.sampleRate + protectionBit) * 4;
        } else {
            int samplesValue = 144;
            if (versionBits == 3) {
                if (layerBits == 2) {
                    this.bitrate = MpegTables.BITRATES_V1_L2[bitrateIndex - 1];
                } else {
                    this.bitrate = MpegTables.BITRATES_V1_L3[bitrateIndex - 1];
                }
                // Bitrate 128000 at 44100 gives 144*128000/44100 = 417 by integer division, and
                // bit 9 makes it 417 or 418.
                this.frameSize = ((this.bitrate * samplesValue) / this.sampleRate) + protectionBit;
            } else {
                this.bitrate = MpegTables.BITRATES_V2[bitrateIndex - 1];
                // MPEG-2 and MPEG-2.5 share one bitrate table; Layer III uses 72, half of 144,
                // which matches its 576 samples per frame.
                this.frameSize = (((layerBits == 1 ? 72 : samplesValue) * this.bitrate) / this.sampleRate) + protectionBit;
            }
        }

        // Mode bits 6-7 equal to 3 give one channel, and any other mode gives two.
        this.channels = ((header >> 6) & 3) == 3 ? 1 : 2;
        return true;
    }
}
