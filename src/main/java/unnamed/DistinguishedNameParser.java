/*
 * Tokenizes an X.500 distinguished name in its RFC 2253 string form by walking a char array with
 * one shared cursor. readKeyword skips spaces, reads an attribute type up to '=' and leaves the
 * cursor just past the equals sign and any spaces after it. readEscapedChar decodes one backslash
 * escape, using readHexPair for hex digits and folding escaped multi-byte UTF-8 sequences into one
 * char. tokenStart and tokenEnd mark the last keyword read, and malformed input is reported
 * through Preconditions2.
 */
package unnamed;

import javax.security.auth.x500.X500Principal;

public final class DistinguishedNameParser {
    public final String dn;
    public final int length;
    /**
     * The constructor leaves this null; it must hold the characters of dn before any read method
     * runs.
     */
    public char[] chars;
    public int tokenStart;
    public int tokenEnd;
    /**
     * Shared cursor: readKeyword and readEscapedChar both advance it, so calls must follow the
     * order of the text.
     */
    public int position;
    public int marker;

    public DistinguishedNameParser(X500Principal principal) {
        dn = principal.getName("RFC2253");
        length = dn.length();
    }

    /**
     * Decodes the two hex digits at startIndex and startIndex+1 into 0 to 255 without moving
     * position; for example "4F" gives 4*16+15 = 79. A missing second digit or a non-hex char is
     * reported as malformed and yields 0.
     */
    public final int readHexPair(int startIndex) {
        int next = startIndex + 1;
        if (next >= length) {
            Preconditions2.fail(dn, "Malformed DN: ");
            return 0;
        }
        int highNibble = chars[startIndex];
        int hi;
        // Subtracting 'W' (87) maps 'a' to 10 and subtracting '7' (55) maps 'A' to 10, so both
        // letter cases give 10 to 15.
        if (highNibble >= '0' && highNibble <= '9') hi = highNibble - '0';
        else if (highNibble >= 'a' && highNibble <= 'f') hi = highNibble - 'W';
        else if (highNibble >= 'A' && highNibble <= 'F') hi = highNibble - '7';
        else {
            Preconditions2.fail(dn, "Malformed DN: ");
            return 0;
        }
        int lowNibble = chars[next];
        int lo;
        if (lowNibble >= '0' && lowNibble <= '9') lo = lowNibble - '0';
        else if (lowNibble >= 'a' && lowNibble <= 'f') lo = lowNibble - 'W';
        else if (lowNibble >= 'A' && lowNibble <= 'F') lo = lowNibble - '7';
        else {
            Preconditions2.fail(dn, "Malformed DN: ");
            return 0;
        }
        return (hi << 4) + lo;
    }

    /**
     * Expects position on a backslash. It steps past it and returns the escaped char, leaving
     * position on the last char consumed.
     */
    public final char readEscapedChar() {
        position++;
        if (position == length) {
            Preconditions2.failUnexpectedEnd(dn, "Unexpected end of DN: ");
            return '\0';
        }
        int firstChar = chars[position];
        if (firstChar == ' ' || firstChar == '%' || firstChar == '\\' || firstChar == '_' ||
                firstChar == '"' || firstChar == '#')
            return (char) firstChar;

        // These special characters stand for themselves after a backslash.
        switch (firstChar) {
            case '*':
            case '+':
            case ',':
            case ';':
            case '<':
            case '=':
            case '>':
                return (char) firstChar;
            default: {
                // Anything else must be two hex digits; for example "\41" gives 0x41, which is
                // below 0x80 and is returned as 'A'.
                int ascii = readHexPair(position);
                position++;
                if (ascii < 0x80) return (char) ascii;

                // Bytes 0x80 to 0xBF cannot start a UTF-8 sequence, and lead bytes above 0xF7 are
                // out of range, so both become '?'.
                if (ascii < 0xC0 || ascii > 0xF7) return '?';

                // UTF-8 lead byte: decode the escaped continuation bytes that follow
                int bytesToFollow;
                int partial = 0;
                // The lead byte sets how many continuation bytes follow and how many of its low
                // bits carry data. 0xC0 to 0xDF keeps 5 bits with one more byte, up to 0xEF keeps
                // 4 bits with two, and up to 0xF7 keeps 3 bits with three.
                if (ascii <= 0xDF) {
                    bytesToFollow = 1;
                    partial = ascii & 0x1F;
                } else if (ascii <= 0xEF) {
                    bytesToFollow = 2;
                    partial = ascii & 0x0F;
                } else {
                    bytesToFollow = 3;
                    partial = ascii & 0x07;
                }
                for (int i = 0; i < bytesToFollow; i++) {
                    // Each continuation must be its own backslash escape whose byte matches
                    // 10xxxxxx, and its low 6 bits are shifted in. For example "\C3\A9" gives
                    // 0xC3&0x1F = 3, then (3<<6)+(0xA9&0x3F) = 192+41 = 233.
                    if (++position == length || chars[position] != '\\') return '?';
                    position++;
                    int cont = readHexPair(position);
                    position++;
                    if ((cont & 0xC0) != 0x80) return '?';
                    partial = (partial << 6) + (cont & 0x3F);
                }
                return (char) partial;
            }
        }
    }

    /**
     * Returns the next attribute type, or null when only spaces remain. position ends past the '='
     * and any spaces after it, ready for the value.
     */
    public final String readKeyword() {
        while (position < length && chars[position] == ' ') position++;
        if (position == length) return null;

        tokenStart = position;
        position++;

        while (position < length) {
            int c = chars[position];
            if (c == '=' || c == ' ') break;
            position++;
        }

        if (position >= length) {
            Preconditions2.fail(dn, "Unexpected end of DN: ");
            return null;
        }

        // tokenEnd excludes the '=' or the first trailing space, so spaces before '=' never enter
        // the keyword.
        tokenEnd = position;
        if (chars[position] == ' ') {
            while (position < length && chars[position] == ' ') position++;
            if (chars[position] != '=' || position == length) {
                Preconditions2.fail(dn, "Unexpected end of DN: ");
                return null;
            }
        }
        position++;

        while (position < length && chars[position] == ' ') position++;

        if (tokenEnd - tokenStart > 4 && chars[tokenStart + 3] == '.') {
            char c0 = chars[tokenStart];
            if ((c0 == 'O' || c0 == 'o') &&
                    (chars[tokenStart + 1] == 'I' || chars[tokenStart + 1] == 'i') &&
                    (chars[tokenStart + 2] == 'D' || chars[tokenStart + 2] == 'd')) {
                tokenStart += 4; // skip the "OID." prefix
            }
        }
        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }
}
