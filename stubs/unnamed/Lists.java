// Stand-in for kotlin.collections.CollectionsKt.listOf: a read-only list of the items.
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class Lists {
    private Lists() {
    }

    public static List listOf(Object... items) {
        return ArraysKt.asList(items);
    }
}
