// Stand-in for media3's Loader.Callback (renamed LoadCallback).
package unnamed;

import java.io.IOException;

public interface LoadCallback {
    void onLoadCanceled(Loadable loadable, long elapsedMs, long loadDurationMs, boolean released);

    void onLoadCompleted(Loadable loadable, long elapsedMs, long loadDurationMs);

    RetryAction onLoadError(Loadable loadable, long elapsedMs, long loadDurationMs, IOException error, int errorCount);
}
