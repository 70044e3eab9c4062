// Stand-in for androidx.emoji2's FontRequestMetadataLoader (renamed FontCompat): its lock, the
// executor it loads on, and load.
package unnamed;

import java.util.concurrent.Executor;

public class FontCompat {
    public final Object lock = new Object();
    public Executor executor;

    public void load(FontLoadCallback callback) {
        callback.callback.onFailed(new IllegalStateException("no emoji font"));
    }
}
