// Stand-in for kotlin.collections.EmptyList (renamed): i is its INSTANCE.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ls {
    public static final List i = CollectionsKt.emptyList();
}
