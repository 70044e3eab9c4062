// Stand-in for kotlin.text.StringsKt: the string helpers the app calls (R8 dropped the constant arguments).
package unnamed;

import kotlin.text.StringsKt;

public final class Splitter {
    private Splitter() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String trimChars(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** isBlank: Kotlin's isEmpty is inlined, so the call that stands here is isBlank. */
    public static boolean isEmpty(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String truncate(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String afterLast(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    public static String substringAfterLast(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    public static String stripPrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String stripSuffix(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** The digits a phone-number-like address is keyed by: all of them (E2eStore.normalizeAddress). */
    public static String canonicalDigits(String digits) {
        return digits.toString();
    }
}
