// Stand-in for the holder of ML Kit's shared logger cache.
package unnamed;

public final class StatusRequestRegistry {
    public static ComponentCache cache;

    private StatusRequestRegistry() {
    }
}
