/*
 * Decodes one audio track of a media file to 16 kHz samples, writes them as a mono 16-bit WAV file
 * at out, and posts the path, or an error, to the callback on the main thread; produce itself
 * always returns Unit.
 */
package unnamed;

import kotlin.Unit;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 * Decodes the sound of one track of a media file on its own thread into out, a WAV file of 16 kHz
 * mono 16-bit samples (what speech recognizers take), then answers out on the main thread.
 */
public final class DecodeTask implements Producer {
    public final String path;
    public final int track;
    public final String out;
    public final CallbackClient result;

    public DecodeTask(String path, int track, String out, CallbackClient result) {
        this.path = path;
        this.track = track;
        this.out = out;
        this.result = result;
    }

    @Override
    public final Object produce() {
        try {
            short[] samples = SpeechUtils.decodeAudioToPcm(path, track, 16000);
            try (DataOutputStream wav = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(out), 65536))) {
                // Two bytes per sample: one second is 16000 samples, or 32000 bytes.
                int bytes = samples.length * 2;
                wav.writeBytes("RIFF");
                // DataOutputStream writes big-endian, so each number is byte-reversed for WAV's
                // little-endian; the RIFF size is the 36 header bytes after this field plus the
                // data.
                wav.writeInt(Integer.reverseBytes(36 + bytes));
                wav.writeBytes("WAVEfmt ");
                wav.writeInt(Integer.reverseBytes(16));
                wav.writeShort(Short.reverseBytes((short) 1)); // PCM
                wav.writeShort(Short.reverseBytes((short) 1)); // mono
                wav.writeInt(Integer.reverseBytes(16000));
                wav.writeInt(Integer.reverseBytes(16000 * 2));
                wav.writeShort(Short.reverseBytes((short) 2));
                wav.writeShort(Short.reverseBytes((short) 16));
                wav.writeBytes("data");
                wav.writeInt(Integer.reverseBytes(bytes));
                for (short sample : samples) {
                    wav.writeShort(Short.reverseBytes(sample));
                }
            }
            // Posted only after the stream has closed, so the file is complete when its path is
            // reported.
            SpeechUtils.mainHandler.post(() -> result.success(out));
        } catch (Throwable e) {
            // A throwable without a message reports its class name instead.
            String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            SpeechUtils.mainHandler.post(() -> result.error("failed", message, null));
        }
        return Unit.INSTANCE;
    }
}
