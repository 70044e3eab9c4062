package unnamed;

import android.media.MediaPlayer;

/**
 * Kind 0: an asset sound played to its end. Kind 2: a voice part played to its end; the UI hears
 * it stopped and the player is let go.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;

    public PlaybackCompletionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        switch (kind) {
            case 0:
                // An asset sound (ConfigFactory) played to its end: its player is let go, unless a
                // newer sound has taken its place.
                synchronized (ConfigFactory.instance) {
                    if (ConfigFactory.player == player) {
                        ConfigFactory.instance.stopPlayback();
                    }
                }
                return;
            case 2:
                // Sent before stopPlayer, while the player can still tell its duration.
                VoiceMessageRecorder.publishPlaybackState(false, false);
                VoiceMessageRecorder.stopPlayer();
                return;
        }
    }
}
