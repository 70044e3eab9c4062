// Stand-in for ML Kit's remote-config fetcher: where it runs and its cache.
package unnamed;

import java.util.concurrent.Executor;

public final class ConfigFetcher {
    public final Executor executor;
    public final ContextHolder cache;

    public ConfigFetcher(Executor executor, ContextHolder cache) {
        this.executor = executor;
        this.cache = cache;
    }
}
