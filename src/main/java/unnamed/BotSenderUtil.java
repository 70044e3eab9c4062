/*
 * Derives a sender name from a message address. For addresses under a fixed bot domain,
 * extractSender decodes the Base32 local part and returns its first non-blank field; for a second
 * fixed domain suffix it returns the whole trimmed address. normalizeSender turns either result
 * into a lowercase key. isDistinctSender uses normalizeSender to decide whether a sender string
 * names someone other than a bot or the message's own address.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Locale;

abstract public class BotSenderUtil {

    /**
     * Returns null for addresses that match neither domain rule, for local parts that are not
     * valid Base32 text, and when decoding leaves no non-blank field.
     */
    public static String extractSender(String address) {
        String trimmed = StringUtils.trim(address).toString();
        String sender = null;
        if (StringMatching.endsWith(StringUtils.trim(trimmed).toString(), "@bot.rcs.google.com", true)) {
            // The local part of a bot address is Base32 text holding fields split by '\u001f'
            String localPart = StringUtils.localPart(trimmed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String encoded = StringUtils.removeChar(StringUtils.trim(localPart).toString(), '=').toUpperCase(Locale.ROOT);
            int length = encoded.length();
            // acc holds the bits not yet written, and shift counts how many of them there are.
            int acc = 0;
            int shift = 0;
            boolean invalid = false;
            for (int i = 0; i < length; i++) {
                int value = StringUtils.indexOfChar("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567", encoded.charAt(i), 6);
                if (value < 0) {
                    invalid = true;
                    break;
                }
                // Twelve bits are enough, because at most 7 bits are waiting when 5 new ones
                // arrive.
                acc = (acc << 5 | value) & 0xfff;
                // Example: after two characters acc holds 10 bits, shift has gone from 0 to 5 to
                // 2, and the top 8 bits are written as acc >> 2, leaving 2 bits waiting.
                if (shift + 5 >= 8) {
                    shift -= 3;
                    out.write(acc >> shift & 0xff);
                } else {
                    shift += 5;
                }
            }

            // Bits still waiting after the last character are dropped.
            String content = null;
            if (!invalid) {
                try {
                    String text = out.toString("UTF-8");
                    if (!StringUtils.isBlank(text)) {
                        content = text;
                        // Reject replacement characters and control characters other than the field separator
                        for (int i = 0; i < text.length(); i++) {
                            char charAt = text.charAt(i);
                            if (charAt == '\ufffd' || Character.isISOControl(charAt) && charAt != '\u001f') {
                                content = null;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A decoding failure is treated the same as invalid text.
                    content = null;
                }
            }

            if (content != null) {
                // The sender is the first non-blank field
                Iterator iterator = StringUtils.split(content, new char[]{'\u001f'}).iterator();
                String first = null;
                while (iterator.hasNext()) {
                    String part = (String) iterator.next();
                    if (!StringUtils.isBlank(part)) {
                        first = part;
                        break;
                    }
                }
                if (first != null) {
                    sender = StringUtils.trim(first).toString();
                }
            }
            return sender;
        }

        int idx = StringUtils.lastIndexOfChar(trimmed, '@');
        // idx > 0 requires at least one character before the '@'.
        if (idx > 0) {
            String domain = trimmed.substring(idx + 1).toLowerCase(Locale.ROOT);
            if (domain.equals("goog") || StringMatching.endsWith(domain, ".goog", false)) {
                return trimmed;
            }
        }
        return null;
    }

    /**
     * True only when the sender is non-blank, gets no key from normalizeSender, and matches the
     * message address neither ignoring case nor against that address's key; for example " Bob "
     * against "bob" gives false.
     */
    public static boolean isDistinctSender(String sender, String messageAddress) {
        String trimmed;
        if (sender != null) {
            trimmed = StringUtils.trim(sender).toString();
        } else {
            trimmed = null;
        }

        if (trimmed == null) {
            // A null sender is handled as empty, so the result is false.
            trimmed = "";
        }

        if (trimmed.length() != 0 && normalizeSender(trimmed) == null) {
            if (messageAddress != null) {
                if (trimmed.equalsIgnoreCase(StringUtils.trim(messageAddress).toString())) {
                    return false;
                }

                String lower = trimmed.toLowerCase(Locale.ROOT);
                if (lower.equals(normalizeSender(messageAddress))) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * When extractSender yields a sender, the key is its text after '@', trimmed and lowercased,
     * and an empty key gives null without trying the bot branch. A bot address that fails to
     * decode gives its lowercased local part instead.
     */
    public static String normalizeSender(String senderOrAddress) {
        String trimmed = StringUtils.trim(senderOrAddress).toString();
        String sender = extractSender(trimmed);
        if (sender != null) {
            String normalized = StringUtils.trim(StringUtils.substringAfter(sender, '@')).toString().toLowerCase(Locale.ROOT);
            if (normalized.length() != 0) {
                return normalized;
            }
        } else if (StringMatching.endsWith(StringUtils.trim(trimmed).toString(), "@bot.rcs.google.com", true)) {
            String normalized = StringUtils.localPart(trimmed).toLowerCase(Locale.ROOT);
            if (normalized.length() != 0) {
                return normalized;
            }
        }
        return null;
    }
}
