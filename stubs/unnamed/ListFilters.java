// Stand-in for kotlin.collections.CollectionsKt.removeAll(MutableList, predicate): drops the elements the predicate accepts.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ListFilters {
    private ListFilters() {
    }

    public static boolean removeIf(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }
}
