/*
 * Pulls up to the last seven digits out of a dial string, ignoring everything from the first
 * delimiter character onward.
 */
package unnamed;

public abstract class NumberUtils {
    private static final String DELIMITERS = ",;pPwWxX";

    public static String extractTrailingDigits(String str) {
        // Fails with a NullPointerException on null input before any scanning.
        str.getClass();
        if (TextUtils2.containsChar(str, '@')) {
            return null;
        }
        String delimiter = trimAtDelimiter(str);
        for (int i = 0; i < delimiter.length(); i++) {
            if (Character.isLetter(delimiter.charAt(i))) {
                return null;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < delimiter.length(); i2++) {
            int digit = Character.digit(delimiter.charAt(i2), 10);
            if (digit >= 0) {
                sb.append(digit);
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        // For "+1 (555) 123-4567,99" the text is cut at the comma, the digits 15551234567 are
        // collected and the last seven, 1234567, are returned.
        return sb.length() > 7 ? sb.substring(sb.length() - 7) : sb.toString();
    }

    /**
     * Returns the prefix before the first character found in DELIMITERS, or the whole string when
     * there is none.
     */
    public static String trimAtDelimiter(String str) {
        str.getClass();
        for (int i = 0; i < str.length(); i++) {
            if (TextUtils2.containsChar(DELIMITERS, str.charAt(i))) {
                return str.substring(0, i);
            }
        }
        return str;
    }
}
