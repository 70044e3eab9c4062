// Stand-in for kotlin.collections.CollectionsKt (renamed): joinToString (with its default mask:
// bit 0 separator, 1 prefix, 2 postfix, 5 transform, as CollectionUtils reads it) and toSet.
package unnamed;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class gf {
    public static String n(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionUtils.joinToString(items, separator, prefix, postfix, transform, mask);
    }

    public static <T> Set<T> A(Iterable<T> items) {
        return CollectionsKt.toSet(items);
    }
}
