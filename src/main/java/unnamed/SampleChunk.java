package unnamed;

import java.nio.ByteBuffer;

/**
 * The samples of one chunk of a WebRTC audio track (AudioSinkAdapter kind 0): interleaved,
 * little-endian, of bitsPerSample bits, as 16-bit values.
 */
public final class SampleChunk implements SampleLookup {
    public final int channels;
    public final int bitsPerSample;
    public final ByteBuffer buffer;

    public SampleChunk(int channels, int bitsPerSample, ByteBuffer buffer) {
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.buffer = buffer;
    }

    @Override
    public Object get(int frame, int channel) {
        int bytes = Math.max(1, bitsPerSample / 8);
        int index = buffer.position() + (frame * Math.max(1, channels) + channel) * bytes;
        switch (bytes) {
            case 1:
                // 8-bit PCM is unsigned.
                return ((buffer.get(index) & 0xff) - 128) << 8;
            case 2:
                return (int) buffer.getShort(index);
            default:
                return buffer.getInt(index) >> 16;
        }
    }
}
