/*
 * Receives WebRTC audio callbacks and routes each buffer by kind. Kind 0 writes it to a WavWriter
 * target at a frame position derived from the time since recording began. Any other kind passes it
 * to VoiceFx.updatePeak, with the target as its VoiceFxState.
 */
package unnamed;

import android.os.SystemClock;

import com.altevio.ghostmessaging.VoiceFx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.webrtc.AudioTrackSink;

public final class AudioSinkAdapter implements AudioTrackSink {
    public final int kind;
    public final Object target;

    public AudioSinkAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onData(ByteBuffer buffer, int frameCount, int channelCount, int bytesPerSample, int sampleRate, long timestampNs) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                WavWriter wavWriter = (WavWriter) target;
                // Works on a duplicate, so setting little-endian order and reading through it
                // leave the caller's buffer position and order untouched.
                ByteBuffer duplicate = buffer.duplicate();
                ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
                ByteBuffer buf = duplicate.order(byteOrder);
                AudioRecordingManager audioRecordingManager = AudioRecordingManager.INSTANCE;
                // Example: 500,000,000 ns since recordingStartNanos gives 500,000,000 × 48000 /
                // 1,000,000,000 = 24,000 frames; the multiply runs before the divide so fractions
                // of a second are kept.
                long elapsedNs = SystemClock.elapsedRealtimeNanos() - AudioRecordingManager.recordingStartNanos;
                // Position in frames at a fixed 48 kHz clock since recording started
                long framePosition = (elapsedNs * 48000) / 1000000000;
                int bitsPerSample = bytesPerSample >= 1 ? bytesPerSample : 1;
                SampleChunk reader = new SampleChunk(bytesPerSample, frameCount, buf);
                wavWriter.writeSamples(framePosition, sampleRate, channelCount, bitsPerSample, reader);
                return;
            default:
                VoiceFx.updatePeak((VoiceFxState) target, buffer, frameCount, bytesPerSample, sampleRate);
                return;
        }
    }
}
