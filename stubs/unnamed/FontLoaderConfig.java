// Stand-in for EmojiCompat's FontRequestMetadataLoader (renamed FontLoaderConfig): the context, the
// lock and the callback waiting for the emoji font. Downloadable fonts come from the GMS font
// provider, which this build does not have, so fetching fails the way a missing provider does.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class FontLoaderConfig {
    public final Object lock = new Object();
    public final Context context;
    public ResultCallback callback;

    public FontLoaderConfig(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public FontResult fetchFont() throws PackageManager.NameNotFoundException {
        throw new PackageManager.NameNotFoundException("No font provider on this device");
    }

    /** The load has ended; the callback is let go. */
    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
