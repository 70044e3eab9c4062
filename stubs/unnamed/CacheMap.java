// Stand-in for the type of CollectionArrays.listener: a cache made lazily by its users
// (WebvttDecoder, ServiceLocator), which are outside this build.
package unnamed;

import java.util.HashMap;

public class CacheMap {
    public final int kind;
    private final HashMap<Object, Object> values = new HashMap<>();

    public CacheMap(int kind) {
        this.kind = kind;
    }

    /** The instance for key, made on first use (WebvttDecoder's shared ScanRequest). */
    public synchronized Object obtain(Object key) {
        return values.computeIfAbsent(key, k -> new ScanRequest());
    }
}
