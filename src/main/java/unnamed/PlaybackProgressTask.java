package unnamed;

import android.media.MediaPlayer;

/**
 * Kind 3 (VoiceMessageRecorder.progressTicker): while a voice part plays, sends its position to
 * the UI as a "voice" event a few times a second.
 */
public final class PlaybackProgressTask implements Runnable {
    public final int kind;

    public PlaybackProgressTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                MediaPlayer playing = VoiceMessageRecorder.player;
                if (playing == null) {
                    return;
                }
                boolean isPlaying;
                try {
                    isPlaying = playing.isPlaying();
                } catch (Exception released) {
                    return;
                }
                VoiceMessageRecorder.publishPlaybackState(isPlaying, false);
                if (isPlaying) {
                    VoiceMessageRecorder.getHandler().postDelayed(this, 250L);
                }
                return;
        }
    }
}
