// Stand-in for kotlin.collections.EmptyMap: the shared empty map.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class BlankMap {
    public static final Map INSTANCE = Collections.emptyMap();

    private BlankMap() {
    }
}
