/*
 * Checks background value strings and pulls them out of larger text. extractValidValue finds a
 * ghost:bg1: tag with GHOST_BG_PATTERN and hands capture group 1 to isValidValue, which accepts or
 * rejects it. Both methods read only the two static patterns and keep no other state.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public abstract class BackgroundValues {
    /**
     * Group 1 is a lowercase word, optionally followed by one ':' and a run of letters, digits,
     * '#' and ','. It cannot span a second ':'.
     */
    public static final RegexPattern GHOST_BG_PATTERN = new RegexPattern("ghost:bg1:([a-z]+(?::[A-Za-z0-9#,]+)?)");
    public static final RegexPattern HEX_COLOR_PATTERN = new RegexPattern("#[0-9A-Fa-f]{6}");

    /**
     * Accepts the literals none and image, or prefix:suffix where color needs one hex color, wash
     * needs exactly four comma-separated hex colors and preset needs 1 to 24 lowercase letters.
     * Example: wash:#000000,#111111,#222222,#333333 passes, but wash:#000000 fails the count.
     */
    public static boolean isValidValue(String str) {
        char c;
        if (str.equals("none") || str.equals("image")) {
            return true;
        }
        int separatorIndex = TextUtils2.indexOfChar(str, ':', 6);
        // A result of zero or less is rejected, and this includes a colon in first position, which
        // would leave an empty prefix.
        if (separatorIndex <= 0) {
            return false;
        }
        String substring = str.substring(separatorIndex + 1);
        String substring2 = str.substring(0, separatorIndex);
        // switch on the prefix before ':' via its hash code
        int hashCode = substring2.hashCode();
        // The hash only narrows the choice, and each branch still confirms the prefix with equals.
        // 65535 marks an unknown prefix, which reaches the final return false.
        if (hashCode != -980098337) {
            if (hashCode != 3642015) {
                if (hashCode == 94842723 && substring2.equals("color")) {
                    c = 0;
                } else {
                    c = 65535;
                }
            } else {
                if (substring2.equals("wash")) {
                    c = 1;
                } else {
                    c = 65535;
                }
            }
        } else {
            if (substring2.equals("preset")) {
                c = 2;
            } else {
                c = 65535;
            }
        }
        RegexPattern regexPattern = HEX_COLOR_PATTERN;
        if (c != 0) {
            if (c != 1) {
                if (c == 2) {
                    Pattern compile = Pattern.compile("[a-z]{1,24}");
                    compile.getClass();
                    return compile.matcher(substring).matches();
                }
            } else {
                List list = TextUtils2.split(substring, new char[]{','});
                if (list.size() == 4) {
                    if (!list.isEmpty()) {
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            CharSequence charSequence = (CharSequence) it.next();
                            regexPattern.getClass();
                            charSequence.getClass();
                            if (!((Pattern) regexPattern.pattern).matcher(charSequence).matches()) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        } else {
            regexPattern.getClass();
            return ((Pattern) regexPattern.pattern).matcher(substring).matches();
        }
        return false;
    }

    public static String extractValidValue(String str) {
        // getClass() throws NullPointerException for a null input before any matching.
        str.getClass();
        RegexMatchResult match = RegexPattern.find(GHOST_BG_PATTERN, str);
        if (match == null) {
            return null;
        }
        // Example: text containing ghost:bg1:color:#FF0000 yields color:#FF0000, while
        // ghost:bg1:color:red matches the pattern but fails validation, giving null.
        String str2 = (String) ((MatchGroups) match.getGroups()).get(1);
        if (str2 == null || !isValidValue(str2)) {
            return null;
        }
        return str2;
    }
}
