// Stand-in for kotlin.collections.CollectionsKt.collectionSizeOrDefault(10): a collection's size, else 10.
package unnamed;

import java.util.Collection;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    public static int defaultSize(Iterable items) {
        return sizeOrDefault(items);
    }
}
