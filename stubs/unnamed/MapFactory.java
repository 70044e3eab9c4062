// Stand-in for kotlin.collections.MapsKt: mapOf over pairs, and the capacity of a hash map for a size.
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class MapFactory {
    private MapFactory() {
    }

    public static Map mapOf(ValuePair... pairs) {
        return MapsKt.mapOf(toPairs(pairs));
    }

    public static Map of(ValuePair... pairs) {
        return MapsKt.mapOf(toPairs(pairs));
    }

    public static Map fromPairs(ValuePair... pairs) {
        return MapsKt.mapOf(toPairs(pairs));
    }

    public static Map build(ValuePair... pairs) {
        return MapsKt.mapOf(toPairs(pairs));
    }

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    static kotlin.Pair[] toPairs(ValuePair[] pairs) {
        kotlin.Pair[] result = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) result[i] = pairs[i].toPair();
        return result;
    }
}
