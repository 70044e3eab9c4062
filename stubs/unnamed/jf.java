// Stand-in for kotlin.collections.CollectionsKt (renamed): collectionSizeOrDefault(10).
package unnamed;

import kotlin.collections.CollectionsKt;

public final class jf {
    public static int e(Iterable<?> items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
