// Stand-in for kotlin.collections.CollectionsKt.removeAll(MutableList, predicate).
package unnamed;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MutableLists {
    private MutableLists() {
    }

    /** Removes the elements the predicate holds for; true when any went. */
    public static boolean removeAll(List list, Function1 predicate) {
        boolean removed = false;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            if ((Boolean) predicate.invoke(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
