// Stand-in for ML Kit's shared remote-config components: cache, store and fetcher.
package unnamed;

public final class ComponentBuilder {
    public static ComponentBuilder instance;
    public ContextHolder cache;
    public ConfigStore store;
    public ConfigFetcher fetcher;
}
