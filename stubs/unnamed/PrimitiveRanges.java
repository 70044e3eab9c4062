// Stand-in for kotlin.collections.CollectionsKt.listOf(element): a read-only list of one.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PrimitiveRanges {
    private PrimitiveRanges() {
    }

    public static List listOf(Object element) {
        return CollectionsKt.listOf(element);
    }
}
