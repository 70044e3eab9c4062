// Stand-in for kotlin.collections.CollectionsKt (renamed): joinToString (with its default mask:
// bit 0 separator, 1 prefix, 2 postfix, 5 transform) and toSet.
package unnamed;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class gf {
    public static String n(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    public static <T> Set<T> A(Iterable<T> items) {
        return CollectionsKt.toSet(items);
    }
}
