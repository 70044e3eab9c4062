// Stand-in for kotlin.text.StringsKt: the string helpers the app calls (R8 dropped the constant arguments).
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

public final class TextUtils2 {
    /** Phone numbers are compared by this many trailing digits (takeLast's constant, dropped by R8). */
    static final int NUMBER_DIGITS = 10;
    /** The width a log tag is padded to (padEnd's constant, dropped by R8). */
    static final int TAG_WIDTH = 9;

    private TextUtils2() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimmed(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean isBlankNumber(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean containsText(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean contains(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** indexOf$default with mask 6: from the start, case-sensitive. */
    public static int indexOf(CharSequence text, char c, int mask) {
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static int indexOfChar(CharSequence text, char c, int mask) {
        // The mask is not read, so any value gives the search from index 0, case-sensitive, unlike
        // Kotlin's indexOf$default, which takes start and ignoreCase from the caller unless the
        // mask marks them as defaults.
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static List split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static List split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String truncate(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String limit(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String lastDigits(String digits) {
        return StringsKt.takeLast(digits, NUMBER_DIGITS);
    }

    public static String normalized(String digits) {
        return StringsKt.takeLast(digits, NUMBER_DIGITS);
    }

    public static String normalizeNumber(String digits) {
        return StringsKt.takeLast(digits, NUMBER_DIGITS);
    }

    /** substringBefore with the whole text as the missing value. */
    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String replace(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String substringAfterLast(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static String removeSurrounding(String text, char prefix, char suffix) {
        return StringsKt.removeSurrounding(text, String.valueOf(prefix), String.valueOf(suffix));
    }

    public static String trimEnd(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static String removeChar(String text, char c) {
        return StringsKt.trimEnd(text, c);
    }

    public static String trimChars(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    public static String formatTag(String tag) {
        return StringsKt.padEnd(tag, TAG_WIDTH, ' ');
    }
}
