// Stand-in for kotlin.collections.CollectionsKt.sortWith(MutableList, Comparator): a stable sort in place.
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ComparatorFactory {
    private ComparatorFactory() {
    }

    public static void sortWith(Comparator comparator, List list) {
        if (list.size() > 1) Collections.sort(list, comparator);
    }
}
