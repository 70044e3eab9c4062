package unnamed;

import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * The PCM stream the UI plays through SoundPlayerHandler: 16-bit stereo at 48 kHz, in a ring of
 * 144000 frames (3 s) that "write" fills and a player thread empties into an AudioTrack. counter
 * counts the times the ring ran dry while a stream was playing (hasData), so the UI can buffer
 * more.
 */
public final class RouteInfo {
    public static final int RATE = 48000;
    public static final int FRAMES = 144000;

    public final AudioTrack track;
    /** Interleaved left/right samples; lock it to read or change the ring. */
    public final short[] samples = new short[FRAMES * 2];
    public int readIndex;
    public int available;
    public boolean hasData;
    public int counter;
    private volatile boolean closed;
    private final Thread player;

    /** Opens the track on device (null: the system's choice) and starts playing. */
    public RouteInfo(AudioDeviceInfo device) {
        int minimum = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setBufferSizeInBytes(Math.max(minimum, RATE * 4 / 10))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        if (device != null) {
            track.setPreferredDevice(device);
        }
        track.play();
        player = new Thread(this::play, "ghost-pcm");
        player.start();
    }

    /** Moves the ring to the track 10 ms at a time; silence while it is empty. */
    private void play() {
        short[] chunk = new short[RATE / 100 * 2];
        while (!closed) {
            int count;
            synchronized (samples) {
                count = Math.min(RATE / 100, available);
                for (int i = 0; i < count; i++) {
                    int frame = (readIndex + i) % FRAMES;
                    chunk[i * 2] = samples[frame * 2];
                    chunk[i * 2 + 1] = samples[frame * 2 + 1];
                }
                readIndex = (readIndex + count) % FRAMES;
                available -= count;
                if (hasData && available == 0) {
                    hasData = false;
                    counter++;
                }
            }
            for (int i = count * 2; i < chunk.length; i++) {
                chunk[i] = 0;
            }
            if (track.write(chunk, 0, chunk.length) < 0) {
                break;
            }
        }
    }

    /** Stops playing and lets the track go. */
    public void close() {
        closed = true;
        try {
            player.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            track.stop();
        } catch (IllegalStateException ignored) {
            // Never started.
        }
        track.release();
    }
}
