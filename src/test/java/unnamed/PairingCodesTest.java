package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairingCodesTest {
    /**
     * A new key pair for each test instance; parsing must give these exact bytes back as peerKey.
     */
    private final byte[] deskKey = CryptoUtils.encodePublic(CryptoUtils.generateKeyPair().getPublic());
    /**
     * Exactly 16 UTF-8 bytes; the last test shows that a 15-byte secret is refused.
     */
    private final byte[] secret = "sixteen byte key".getBytes(StandardCharsets.UTF_8);

    /** The JSON body a computer puts in its code: keys in standard Base64, the body URL-safe. */
    private String body(JSONObject fields) throws Exception {
        // put changes the caller's object, so every body carries k and s on top of whatever the
        // test set.
        fields.put("k", Base64.getEncoder().encodeToString(deskKey)).put("s", Base64.getEncoder().encodeToString(secret));
        return Base64.getUrlEncoder().encodeToString(fields.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsBothFormsOfACode() throws Exception {
        PairingLink link = PairingCodes.parsePairingLink("GHOSTPAIR1:"
                + body(new JSONObject().put("n", "Work laptop").put("m", "relay").put("r", " wss://relay.example/desk ")));
        assertEquals("Work laptop", link.name);
        assertEquals("relay", link.defaultMode);
        // Spaces around the relay are trimmed.
        assertEquals("wss://relay.example/desk", link.relay);
        assertArrayEquals(deskKey, link.peerKey);
        assertArrayEquals(secret, link.secret);

        // The link form ignores case in its prefix; a code without name, mode or relay gets the defaults.
        link = PairingCodes.parsePairingLink("  GhostMsg://Pair/" + body(new JSONObject().put("n", "  ")) + "\n");
        // A name of only spaces counts as missing.
        assertEquals("A computer", link.name);
        assertEquals("both", link.defaultMode);
        assertEquals("", link.relay);
    }

    @Test
    public void refusesMalformedCodes() throws Exception {
        String good = body(new JSONObject());
        // The bare prefix form is case-sensitive, unlike the link form above.
        assertNull(PairingCodes.parsePairingLink("ghostpair1:" + good));
        // An unknown mode makes the whole code invalid rather than falling back to both.
        assertNull(PairingCodes.parsePairingLink("GHOSTPAIR1:" + body(new JSONObject().put("m", "cloud"))));
        // Half a body breaks the Base64 or the JSON, and the result is null.
        assertNull(PairingCodes.parsePairingLink("GHOSTPAIR1:" + good.substring(0, good.length() / 2)));
        // Decodes the good body, swaps in a 15-byte secret and re-encodes it, so the secret length
        // is the only difference.
        JSONObject shortSecret = new JSONObject(new String(Base64.getUrlDecoder().decode(good), StandardCharsets.UTF_8));
        shortSecret.put("s", Base64.getEncoder().encodeToString(new byte[15]));
        assertNull(PairingCodes.parsePairingLink("GHOSTPAIR1:"
                + Base64.getUrlEncoder().encodeToString(shortSecret.toString().getBytes(StandardCharsets.UTF_8))));
    }
}
