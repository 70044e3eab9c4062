// Stand-in for kotlin.collections.CollectionsKt.joinToString$default (mask: Kotlin's default-argument
// bits, as CollectionUtils.joinToString reads them).
package unnamed;

import kotlin.jvm.functions.Function1;

public final class IterableJoin {
    private IterableJoin() {
    }

    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int mask) {
        return CollectionUtils.joinToString(items, separator, prefix, postfix, transform, mask);
    }
}
