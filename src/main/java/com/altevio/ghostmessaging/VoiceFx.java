package com.altevio.ghostmessaging;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import unnamed.SampleChunk;
import unnamed.VoiceFxState;

/** The level of a call's voice, as the UI's meter shows it. */
public final class VoiceFx {
    private VoiceFx() {
    }

    /** A meter at rest (MultiSourceProvider 10 makes it once). */
    public static VoiceFxState defaultFx() {
        return new VoiceFxState();
    }

    /**
     * The loudest sample of one chunk of a WebRTC audio track (AudioSinkAdapter), interleaved
     * little-endian PCM, becomes the meter's peak.
     */
    public static void updatePeak(VoiceFxState state, ByteBuffer data, int bitsPerSample, int channels, int frames) {
        SampleChunk chunk = new SampleChunk(channels, bitsPerSample, data.duplicate().order(ByteOrder.LITTLE_ENDIAN));
        int loudest = 0;
        for (int frame = 0; frame < frames; frame++) {
            for (int channel = 0; channel < Math.max(1, channels); channel++) {
                loudest = Math.max(loudest, Math.abs(((Number) chunk.get(frame, channel)).intValue()));
            }
        }
        state.peak = Math.min(1f, loudest / 32768f);
    }
}
