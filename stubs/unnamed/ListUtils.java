// Stand-in for kotlin.collections.CollectionsKt: the empty list, copies, firstOrNull and removeAll.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ListUtils {
    public static final List EMPTY = CollectionsKt.emptyList();

    private ListUtils() {
    }

    public static List copyOf(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static <T> T firstOrNull(List items) {
        return (T) CollectionsKt.firstOrNull(items);
    }

    /** Removes the items the predicate gives true for; true when any went. */
    public static boolean removeAll(List items, Function1 predicate) {
        return CollectionsKt.removeAll(items, predicate);
    }
}
