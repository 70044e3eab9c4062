// Stand-in for media3's AudioManagerCompat (renamed AudioHolder): the AudioManager it fetched once.
package unnamed;

import android.media.AudioManager;

public final class AudioHolder {
    public static volatile AudioManager manager;

    private AudioHolder() {
    }
}
