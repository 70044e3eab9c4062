// Stand-in for kotlin.collections.CollectionsKt.listOf(element): a one-element list.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SingleList {
    private SingleList() {
    }

    public static List of(Object element) {
        return CollectionsKt.listOf(element);
    }
}
