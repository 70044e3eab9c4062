// Stand-in for kotlin.collections.ArraysKt: the array helpers the app calls.
package unnamed;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static ArrayList toList(Object[] array) {
        return new ArrayList(ArraysKt.asList(array));
    }

    public static boolean contains(char[] array, char c) {
        return ArraysKt.contains(array, c);
    }

    /** joinToString$default: bit 0 of mask defaults the separator; the rest take their defaults. */
    public static String join(Object[] array, CharSequence separator, int mask) {
        if ((mask & 1) != 0) separator = ", ";
        return ArraysKt.joinToString(array, separator, "", "", -1, "...", null);
    }
}
