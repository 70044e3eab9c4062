// Stand-in for kotlin.collections.EmptyMap (renamed): i is its INSTANCE.
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class ms {
    public static final Map i = MapsKt.emptyMap();
}
