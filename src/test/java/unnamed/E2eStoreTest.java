/*
 * Runs two phones in one process to check E2eStore's key exchange, encryption and tamper handling.
 * Alice is the application context. Bob wraps it with his own prefixed preferences but shares the
 * same keystore. Before each step on a phone, use() clears E2eStore's in-memory identity and key
 * cache, so no key held from the other phone is reused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class E2eStoreTest {
    /**
     * These formatted numbers are the addresses each phone files its peer under.
     */
    private static final String ALICE = "+1 (555) 000-0001";
    private static final String BOB = "+1 (555) 000-0002";

    private Context alicePhone;
    private Context bobPhone;

    /** A second phone in the same process: its own "e2e" prefs, the same keystore. */
    private static final class OtherPhone extends ContextWrapper {
        OtherPhone(Context base) {
            super(base);
        }

        /**
         * Returning the wrapper keeps code that asks Bob's context for its application context on
         * Bob's preferences, not Alice's.
         */
        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            // For example, the "e2e" prefs become "bob_e2e" for Bob.
            return getBaseContext().getSharedPreferences("bob_" + name, mode);
        }
    }

    @Before
    public void setUp() {
        PhoneHost.install();
        alicePhone = RuntimeEnvironment.getApplication();
        bobPhone = new OtherPhone(alicePhone);
    }

    /** E2eStore keeps the identity of its one phone in memory; switching phones drops it. */
    private static void use(Context phone) {
        PhoneHost.freshE2e();
    }

    /** The key-offer flow: Bob offers his key, Alice takes it and offers hers, Bob takes hers. */
    private void exchangeKeys() throws Exception {
        // Each offer and receipt runs with that phone selected. Bob offers first and marks Alice
        // as offered; Alice takes Bob's key, offers hers, and Bob takes it.
        use(bobPhone);
        String bobOffer = E2eStore.INSTANCE.getUplinkKeyText(bobPhone);
        E2eStore.markOffered(bobPhone, ALICE);
        use(alicePhone);
        E2eStore.receivePeerKey(alicePhone, BOB, CryptoUtils.parseKeyText(bobOffer));
        String aliceOffer = E2eStore.INSTANCE.getUplinkKeyText(alicePhone);
        E2eStore.markOffered(alicePhone, BOB);
        use(bobPhone);
        E2eStore.receivePeerKey(bobPhone, ALICE, CryptoUtils.parseKeyText(aliceOffer));
    }

    @Test
    public void textEncryptedForPeerIsReadByPeer() throws Exception {
        exchangeKeys();
        use(alicePhone);
        String body = E2eStore.INSTANCE.encryptMessage(alicePhone, BOB, "Meet at 8?");
        // The body carries the "ghost:e1:" prefix and must not contain the plaintext.
        assertTrue(body, body.startsWith("ghost:e1:"));
        assertFalse(body.contains("Meet"));
        // Alice's safety number is read now, while her phone is in use, and compared after
        // switching to Bob.
        Object aliceSafety = E2eStore.INSTANCE.getPeerInfo(alicePhone, BOB).get("safety");

        use(bobPhone);
        FieldValue read = E2eStore.INSTANCE.decodeMessageContent(bobPhone, ALICE, body);
        assertEquals("Meet at 8?", read.first);
        // The second field labels how the body was read, here "encrypted".
        assertEquals("encrypted", read.second);
        // Both phones show the same safety number for the pair.
        assertNotNull(aliceSafety);
        assertEquals(aliceSafety, E2eStore.INSTANCE.getPeerInfo(bobPhone, ALICE).get("safety"));
    }

    @Test
    public void tamperedBodyIsRefused() throws Exception {
        exchangeKeys();
        use(alicePhone);
        String body = E2eStore.INSTANCE.encryptMessage(alicePhone, BOB, "Meet at 8?");
        // Change one character of the ciphertext.
        int at = body.length() - 5;
        String tampered = body.substring(0, at) + (body.charAt(at) == 'A' ? 'B' : 'A') + body.substring(at + 1);

        use(bobPhone);
        FieldValue read = E2eStore.INSTANCE.decodeMessageContent(bobPhone, ALICE, tampered);
        // A body that fails to decrypt yields empty text labeled "undecryptable", and its display
        // text falls back to "Encrypted message".
        assertEquals("", read.first);
        assertEquals("undecryptable", read.second);
        assertEquals("Encrypted message", E2eStore.INSTANCE.getDisplayText(bobPhone, ALICE, tampered));
    }
}
