/*
 * Derives pairing keys by HMAC over fixed label bytes and parses pairing links into PairingLink
 * values. A link is a known prefix followed by unpadded URL-safe Base64 of a JSON object. That
 * object holds a standard-Base64 key and 16-byte secret, plus optional mode, name and relay
 * fields. Every parse failure returns null rather than throwing.
 */
package unnamed;

import java.util.Arrays;
import java.util.Set;

/* Key derivation and link parsing for desktop pairing. */
public abstract class PairingCodes {
    public static final byte[] DESKTOP_INFO =
            "ghost-messaging desktop v1".getBytes(Charsets.UTF_8);
    public static final byte[] PAIRING_SALT =
            "ghost-desk pairing".getBytes(Charsets.UTF_8);
    public static final byte[] PAIR_KEY_INFO =
            "ghost-desk-v1".getBytes(Charsets.UTF_8);
    public static final Set<String> ALLOWED_MODES =
            SetUtils.setOf("both", "local", "relay");

    /**
     * Computes one HMAC over base and the label, with "ghost-desk " put before the label and a
     * single 0x01 byte after it.
     */
    public static byte[] deriveKey(String label, byte[] base) {
        return CryptoUtils.hmac(base,
                ByteUtils.concatBytes(("ghost-desk " + label).getBytes(Charsets.UTF_8), new byte[]{1}));
    }

    /**
     * Works in two HMAC steps: the first combines PAIRING_SALT with base, and its result is used
     * with the label bytes plus a trailing 0x01.
     */
    public static byte[] deriveWithSalt(String label, byte[] base) {
        return CryptoUtils.hmac(CryptoUtils.hmac(PAIRING_SALT, base),
                ByteUtils.concatBytes(label.getBytes(Charsets.UTF_8), new byte[]{1}));
    }

    public static String relayChannelId(byte[] root) {
        // Keeps only the first 16 derived bytes, so the id is always 32 lowercase hex characters.
        return toHex(Arrays.copyOf(deriveKey("relay channel", root), 16));
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte current : bytes) {
            // For a Byte, %x formats negative values as unsigned, so -1 becomes "ff" and each byte
            // gives exactly two characters.
            builder.append(String.format("%02x", current));
        }
        return builder.toString();
    }

    /* Parses a desktop pairing link; returns null if it is not a valid one. */
    public static PairingLink parsePairingLink(String raw) {
        String link = TextUtils2.trim(raw).toString();
        String payload;
        // The substring offsets 11 and 16 equal the lengths of the two prefixes, so only the
        // payload is kept.
        if (PrefixUtils.startsWith(link, "GHOSTPAIR1:", false)) {
            payload = link.substring(11);
        } else if (PrefixUtils.startsWith(link, "ghostmsg://pair/", true)) {
            payload = link.substring(16);
        } else {
            return null;
        }

        try {
            // Padding '=' characters are removed before decoding, and the URL-safe decoder accepts
            // unpadded input.
            payload = TextUtils2.removeChar(TextUtils2.trim(payload).toString(), '=');
            String json = new String(
                    java.util.Base64.getUrlDecoder().decode(payload), Charsets.UTF_8);
            org.json.JSONObject body = new org.json.JSONObject(json);

            byte[] preKey = java.util.Base64.getDecoder().decode(body.getString("k"));
            byte[] preAuth = java.util.Base64.getDecoder().decode(body.getString("s"));
            String mode = body.optString("m", "both");
            // The link is rejected if normalizeKey returns null, if the secret is not exactly 16
            // bytes, or if the mode, which defaults to "both", is not both, local or relay.
            if (CryptoUtils.normalizeKey(preKey) == null
                    || preAuth.length != 16
                    || !ALLOWED_MODES.contains(mode)) {
                return null;
            }
            // The name is cut to 60 characters, and a blank result falls back to "A computer"; the
            // relay field defaults to empty and is trimmed.
            String computerName = TextUtils2.truncate(60, body.optString("n", "A computer"));
            return new PairingLink(preKey, preAuth,
                    TextUtils2.isBlank(computerName) ? "A computer" : computerName, mode, TextUtils2.trim(body.optString("r", "")).toString());
        } catch (Exception e) {
            // Bad Base64, invalid JSON, or a missing "k" or "s" field all end up here.
            return null;
        }
    }
}
