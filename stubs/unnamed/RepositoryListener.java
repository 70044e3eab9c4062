// Stand-in for kotlin.jvm.internal.Intrinsics under the name ChannelCallHandler uses: equality and
// the lateinit check.
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryListener {
    private RepositoryListener() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** A lateinit property read before it was set. */
    public static void failNull(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
