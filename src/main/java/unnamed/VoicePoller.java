package unnamed;

import android.media.MediaPlayer;

import com.altevio.ghostmessaging.MainActivity;

/**
 * Kind 3: while the main screen is in front, reports once a second whether a voice part is
 * playing and where, so a screen that comes back from the background shows the player as it is.
 * onResume runs it and onPause drops its queued runs from the activity's main handler.
 */
public final class VoicePoller implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public VoicePoller(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MediaPlayer playing = VoiceMessageRecorder.player;
        if (playing != null) {
            boolean isPlaying;
            try {
                isPlaying = playing.isPlaying();
            } catch (Exception released) {
                isPlaying = false;
            }
            VoiceMessageRecorder.publishPlaybackState(isPlaying, false);
        }
        if (!activity.isFinishing()) {
            activity.mainHandler.postDelayed(this, 1000L);
        }
    }
}
