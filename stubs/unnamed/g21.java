// Stand-in for kotlin.text.StringsKt (renamed): toLongOrNull.
package unnamed;

import kotlin.text.StringsKt;

public final class g21 {
    public static Long b(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
