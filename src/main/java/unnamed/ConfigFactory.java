package unnamed;

import android.media.MediaPlayer;

/**
 * The UI's short sounds (GhostCallHandler kind 0): one asset plays at a time, and instance is the
 * lock that makes stop-then-start one step.
 */
public final class ConfigFactory {
    public static final ConfigFactory instance = new ConfigFactory();
    /** The sound playing, or null. */
    public static MediaPlayer player;

    private ConfigFactory() {
    }

    /** Stops and lets go of the sound playing, if any. */
    public synchronized void stopPlayback() {
        MediaPlayer current = player;
        player = null;
        if (current != null) {
            try {
                current.stop();
            } catch (IllegalStateException ignored) {
                // Never started or already ended.
            }
            current.release();
        }
    }
}
