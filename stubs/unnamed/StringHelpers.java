// Stand-in for kotlin.text.StringsKt (with an R8-outlined hashCode step merged in): the string helpers the app calls.
package unnamed;

import kotlin.text.StringsKt;

public final class StringHelpers {
    private StringHelpers() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static String truncate(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** substringAfter with the whole text as the missing value. */
    public static String substringAfter(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String stripEnclosing(String text, char prefix, char suffix) {
        return StringsKt.removeSurrounding(text, String.valueOf(prefix), String.valueOf(suffix));
    }

    /** indexOf$default: bit 1 of mask defaults the start to 0, bit 2 ignoreCase to false. */
    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        if ((mask & 2) != 0) startIndex = 0;
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    /** One step of a data class hashCode: hash * multiplier plus the value's hash (0 for null). */
    public static int hashInto(Object value, int hash, int multiplier) {
        return hash * multiplier + (value == null ? 0 : value.hashCode());
    }
}
