// Stand-in for kotlin.collections.SetsKt.setOf(vararg): a read-only set of the elements.
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class ArrayCollections {
    private ArrayCollections() {
    }

    public static Set of(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
