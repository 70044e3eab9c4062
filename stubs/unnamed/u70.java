// Stand-in for kotlin.jvm.internal.Intrinsics (renamed): areEqual.
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class u70 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
