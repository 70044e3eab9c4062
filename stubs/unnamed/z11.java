// Stand-in for kotlin.text.StringsKt (renamed): removePrefix, removeSuffix, split, takeLast.
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

public final class z11 {
    public static String s(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String t(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static List<String> v(String text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String A(int count, String text) {
        return StringsKt.takeLast(text, count);
    }
}
