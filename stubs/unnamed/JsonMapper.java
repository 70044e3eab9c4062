// Stand-in for kotlin.collections.MapsKt under another name: mapOf over pairs.
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class JsonMapper {
    private JsonMapper() {
    }

    public static Map mapOf(ValuePair... pairs) {
        return MapsKt.mapOf(MapFactory.toPairs(pairs));
    }

    public static Map of(ValuePair... pairs) {
        return MapsKt.mapOf(MapFactory.toPairs(pairs));
    }

    public static Map toMap(ValuePair... pairs) {
        return MapsKt.mapOf(MapFactory.toPairs(pairs));
    }
}
