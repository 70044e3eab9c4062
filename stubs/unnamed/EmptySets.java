// Stand-in for kotlin.collections.EmptySet: the read-only empty set.
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class EmptySets {
    public static final Set EMPTY_SET = SetsKt.emptySet();

    private EmptySets() {
    }
}
