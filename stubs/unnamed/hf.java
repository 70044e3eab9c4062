// Stand-in for kotlin.collections.CollectionsKt (renamed): listOf(one element).
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class hf {
    public static <T> List<T> b(T element) {
        return CollectionsKt.listOf(element);
    }
}
