// Stand-in for media3's WebvttCssParser (renamed CssParser): the token readers and patterns the
// WebVTT style block parser uses, with its reusable buffer and builder.
package unnamed;

import java.util.regex.Pattern;

public final class CssParser {
    public static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("\\[voice=\"([^\"]*)\"\\]");
    public static final Pattern FONT_SIZE_PATTERN = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$");

    public final AmfInput buffer = new AmfInput();
    public final StringBuilder builder = new StringBuilder();

    /** Skips white space and CSS comments. */
    public static void skipWhitespace(AmfInput input) {
        boolean skipping = true;
        while (input.bytesLeft() > 0 && skipping) {
            char c = (char) input.data[input.position];
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f') {
                input.position++;
            } else if (c == '/' && input.bytesLeft() >= 2 && input.data[input.position + 1] == '*') {
                input.position += 2;
                while (input.bytesLeft() > 0 && !(input.data[input.position] == '*'
                        && input.bytesLeft() >= 2 && input.data[input.position + 1] == '/')) {
                    input.position++;
                }
                input.position = Math.min(input.limit, input.position + 2);
            } else {
                skipping = false;
            }
        }
    }

    /** The next token: an identifier, or one other character; null at the end. */
    public static String nextToken(AmfInput input, StringBuilder builder) {
        skipWhitespace(input);
        if (input.bytesLeft() == 0) {
            return null;
        }
        String identifier = readIdentifier(input, builder);
        if (!identifier.isEmpty()) {
            return identifier;
        }
        return String.valueOf((char) input.data[input.position++]);
    }

    /** Letters, digits and the characters # - . _ from the current position. */
    public static String readIdentifier(AmfInput input, StringBuilder builder) {
        builder.setLength(0);
        while (input.bytesLeft() > 0) {
            char c = (char) input.data[input.position];
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '#' || c == '-' || c == '.' || c == '_') {
                builder.append(c);
                input.position++;
            } else {
                break;
            }
        }
        return builder.toString();
    }
}
