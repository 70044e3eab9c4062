// Stand-in for kotlin.collections.MapsKt: mapOf and toMap over pairs, and a hash map's capacity for a size.
package unnamed;

import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class MapHelpers {
    private MapHelpers() {
    }

    public static Map mapOf(ValuePair... pairs) {
        return MapsKt.mapOf(MapFactory.toPairs(pairs));
    }

    public static Map toMap(Iterable pairs) {
        ArrayList list = new ArrayList();
        for (Object pair : pairs) {
            list.add(((ValuePair) pair).toPair());
        }
        return MapsKt.toMap((Iterable) list);
    }

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
