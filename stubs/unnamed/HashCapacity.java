// Stand-in for kotlin.collections.MapsKt.mapCapacity: a hash capacity that holds the given size.
package unnamed;

import kotlin.collections.MapsKt;

public final class HashCapacity {
    private HashCapacity() {
    }

    public static int forSize(int size) {
        return MapsKt.mapCapacity(size);
    }
}
