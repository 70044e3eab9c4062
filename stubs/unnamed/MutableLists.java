// Stand-in for kotlin.collections.CollectionsKt.removeAll(MutableList, predicate).
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MutableLists {
    private MutableLists() {
    }

    /** Removes the elements the predicate holds for; true when any went. */
    public static boolean removeAll(List list, Function1 predicate) {
        return ListUtils.removeAll(list, predicate);
    }
}
