// Stand-in for kotlin.collections.CollectionsKt (collectionSizeOrDefault(10), listOf) and ArraysKt.asList.
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class ListCopier {
    private ListCopier() {
    }

    public static int sizeHint(Iterable items) {
        return CapacityUtil.sizeOrDefault(items);
    }

    public static List asList(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    public static List singletonList(Object element) {
        return CollectionsKt.listOf(element);
    }
}
