// Stand-in for kotlin.collections.EmptyList: the read-only empty list.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NoElements {
    public static final List LIST = CollectionsKt.emptyList();

    private NoElements() {
    }
}
