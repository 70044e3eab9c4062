// Stand-in for kotlin.collections.CollectionsKt.collectionSizeOrDefault(10): the size of a collection, else 10.
package unnamed;

import kotlin.collections.CollectionsKt;

public final class CapacityUtil {
    private CapacityUtil() {
    }

    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int collectionSizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int capacityOf(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int capacityFor(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int estimateCapacity(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizedList(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
