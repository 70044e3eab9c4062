// Stand-in for kotlin.collections.MapsKt: maps made from pairs.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class JsonMaps {
    private JsonMaps() {
    }

    /** mapOf(vararg pairs): insertion-ordered, a later key replaces an earlier one. */
    public static Map mapOf(ValuePair... pairs) {
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));
        for (ValuePair pair : pairs) map.put(pair.first, pair.second);
        return map;
    }

    /** mapCapacity(size). */
    public static int capacityFor(int size) {
        return MapsKt.mapCapacity(size);
    }

    /** Array<Pair>.toMap(). */
    public static Map toMap(ValuePair[] pairs) {
        return mapOf(pairs);
    }

    /** Sequence<Pair>.toMap(). */
    public static Map toMap(Iterable pairs) {
        LinkedHashMap map = new LinkedHashMap();
        for (Object item : pairs) {
            ValuePair pair = (ValuePair) item;
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
