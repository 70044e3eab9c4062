// Stand-in for kotlin.text.StringsKt (renamed): startsWith and endsWith.
package unnamed;

import kotlin.text.StringsKt;

public final class h21 {
    public static boolean f(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean c(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
