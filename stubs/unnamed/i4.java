// Stand-in for kotlin.collections.ArraysKt (renamed): take for byte arrays.
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class i4 {
    public static List<Byte> h(int count, byte[] bytes) {
        return ArraysKt.take(bytes, count);
    }
}
