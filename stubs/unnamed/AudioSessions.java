// Stand-in for media3's AudioManagerCompat.getAudioManager (renamed AudioSessions).
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public final class AudioSessions {
    private AudioSessions() {
    }

    /**
     * Not cached here, unlike media3's.
     */
    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
