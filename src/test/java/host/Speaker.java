// Stand-in for the phone's audio output (what an AudioTrack plays, and at what rate), as a Robolectric shadow.
package host;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the phone's audio output, as the shadow of an AudioTrack: the output runs at
 * OUTPUT_RATE (getNativeOutputSampleRate), and a track plays the 16-bit PCM written to it at its
 * own rate from its buffer, so a blocking write waits while the buffer is full and a non-blocking
 * one takes what fits, as on a phone. A track that runs dry plays silence until it is written
 * again; a paused or stopped one is not told from a playing one.
 */
@Implements(AudioTrack.class)
public class Speaker extends ShadowAudioTrack {
    /** The rate the phone's output runs at. */
    public static final int OUTPUT_RATE = 48000;

    @RealObject
    private AudioTrack track;
    // When what was written so far has played out (System.nanoTime).
    private long playedOut;

    @Implementation
    protected static int native_get_output_sample_rate(int streamType) {
        return OUTPUT_RATE;
    }

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
        int rate = track.getSampleRate();
        long now = System.nanoTime();
        long start = Math.max(playedOut, now);
        long buffer = track.getBufferSizeInFrames() * 1_000_000_000L / rate;
        int frames = sizeInShorts / track.getChannelCount();
        if (!isBlocking) {
            frames = (int) Math.max(0, Math.min(frames, (buffer - (start - now)) * rate / 1_000_000_000L));
        }
        playedOut = start + frames * 1_000_000_000L / rate;
        // Blocking: the write returns once all but a buffer's worth has played.
        long wait = playedOut - buffer - now;
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return frames * track.getChannelCount();
    }
}
