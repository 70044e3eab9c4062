// Stand-in for kotlin.text.StringsKt with Kotlin's string concatenation helpers merged in.
package unnamed;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    public static String truncate(int count, String text) {
        return StringsKt.take(text, count);
    }

    /** padStart with '0' (the constant R8 dropped). */
    public static String padStart(int length, String text) {
        return StringsKt.padStart(text, length, '0');
    }

    public static String concat(Object... parts) {
        return Strings.joinParts(parts);
    }

    public static String surround(Object... parts) {
        return Strings.joinParts(parts);
    }

    /** prefix followed by the number. */
    public static String appendNumber(long number, String prefix) {
        return prefix + number;
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static java.util.List split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static boolean containsText(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** indexOf(c) from the start, case-sensitive (mask 6: both defaults). */
    public static int indexOfChar(CharSequence text, char c, int mask) {
        // The mask is not read, so any value gives the search from index 0, case-sensitive;
        // Kotlin's indexOf$default uses the mask to choose which of start and ignoreCase take
        // their defaults.
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static int lastIndexOfChar(CharSequence text, char c) {
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    /** The number's trailing digits, by which numbers are compared (takeLast's dropped constant). */
    public static String bareDigits(String digits) {
        return StringsKt.takeLast(digits, TextUtils2.NUMBER_DIGITS);
    }

    public static String trimEndChar(String text, char c) {
        return StringsKt.trimEnd(text, new char[] {c});
    }

    public static String removeChar(String text, char c) {
        return StringsKt.trimEnd(text, new char[] {c});
    }

    /** substringBefore with the whole text as the missing value. */
    public static String partBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String partAfterLast(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    public static String substringAfter(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** An address's part before the '@' (the whole text without one). */
    public static String localPart(String text) {
        return StringsKt.substringBefore(text, '@', text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text.length() == 0;
    }

    /** equals with ignoreCase. */
    public static boolean sameText(String text, String other, boolean ignoreCase) {
        return StringsKt.equals(text, other, ignoreCase);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean containsChar(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** lastIndexOf(c) from the end, case-sensitive (mask 6: both defaults). */
    public static int lastIndexOf(CharSequence text, char c, int mask) {
        // The mask is not read, so any value gives the search back from the last index,
        // case-sensitive; Kotlin's lastIndexOf$default uses the mask to choose which arguments
        // take their defaults.
        return StringsKt.lastIndexOf(text, c, StringsKt.getLastIndex(text), false);
    }

    /** substringBefore with the whole text as the missing value. */
    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String substringAfter(String text, char delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }
}
