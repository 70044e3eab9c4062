package unnamed;

import android.media.MediaPlayer;

/**
 * Kind 17 ("voicePause", and when the screen goes to the background): pauses the voice part that
 * plays, keeping the player so playing the same part again resumes it.
 */
public final class IdleTask implements Runnable {
    public final int kind;

    public IdleTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        MediaPlayer playing = VoiceMessageRecorder.player;
        if (playing == null) {
            return;
        }
        VoiceMessageRecorder.getHandler().removeCallbacks(VoiceMessageRecorder.progressTicker);
        try {
            playing.pause();
        } catch (Exception ignored) {
        }
        VoiceMessageRecorder.publishPlaybackState(false, false);
    }
}
