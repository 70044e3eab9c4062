/*
 * Tests end-to-end encryption through the main channel with the app holding the SMS role, since an
 * offer is sent as a text. e2eOffer makes the own identity when there is none and texts its public
 * key; bobAnswers completes an exchange by feeding a peer key into E2eStore the way an incoming
 * text would. peer reads one address's state map, and the tests move it through none, offered, on,
 * verified, plain-text counts, declined, reset, and identity export and import.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import host.AppUi;
import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.CryptoUtils;
import unnamed.E2eStore;

/** End-to-end encryption through the main channel: key offers, peer states and the own identity. */
@RunWith(RobolectricTestRunner.class)
public class E2eJobsTest {
    private static final String BOB = "+15559870002";

    private AppUi ui;
    private Context app;

    @Before
    public void setUp() {
        ui = new AppUi();
        app = ui.activity.getApplicationContext();
        PhoneHost.holdSmsRole();
    }

    private Map peer(String address) {
        return (Map) ui.call("e2e", Map.of("address", address));
    }

    /** Bob's key comes back after our offer, as the incoming-text receiver hands it on. */
    private void bobAnswers() throws Exception {
        ui.call("e2eOffer", Map.of("address", BOB));
        // The peer's key is a newly generated public key, encoded as the receiver would pass it
        // on.
        E2eStore.receivePeerKey(app, BOB, CryptoUtils.encodePublic(CryptoUtils.generateKeyPair().getPublic()));
    }

    @Test
    public void anOfferTextsOurKeyAndThePeerIsListed() {
        assertEquals("none", peer(BOB).get("state"));
        Map offered = (Map) ui.call("e2eOffer", Map.of("address", BOB));
        assertEquals("offered", offered.get("state"));

        // The offer goes out through the SmsManager for subscription 1, so that shadow holds the
        // sent text.
        ShadowSmsManager sim = Shadows.shadowOf(app.getSystemService(SmsManager.class).createForSubscriptionId(1));
        String text = sim.getLastSentTextMessageParams().getText();
        String mine = (String) ui.call("e2eMine", null);
        assertTrue(text, text.contains("(app.example)"));
        // The key parsed from the sent text must equal the Base64-decoded key that e2eMine
        // reports.
        assertArrayEquals(CryptoUtils.parseKeyText(text), Base64.getDecoder().decode(mine));

        List peers = (List) ui.call("e2eList", null);
        assertEquals(1, peers.size());
        assertEquals(BOB, ((Map) peers.get(0)).get("address"));
        // Each listed peer carries a person map for the same address.
        assertEquals(BOB, ((Map) ((Map) peers.get(0)).get("person")).get("address"));
    }

    @Test
    public void aPeerIsVerifiedItsPlainTextsSeenAndDeclined() throws Exception {
        bobAnswers();
        Map on = peer(BOB);
        assertEquals("on", on.get("state"));
        // With both keys known the peer is on and has a safety value.
        assertNotNull(on.get("safety"));
        ui.call("e2eVerify", Map.of("address", BOB));
        assertEquals(true, peer(BOB).get("verified"));

        E2eStore.countPlainMessage(app, BOB, "hi");
        E2eStore.countPlainMessage(app, BOB, "are you there?");
        // Two plain texts counted give 2, and e2ePlainSeen sets the count back to 0.
        assertEquals(2, peer(BOB).get("plain"));
        ui.call("e2ePlainSeen", Map.of("address", BOB));
        assertEquals(0, peer(BOB).get("plain"));

        ui.call("e2eOff", Map.of("address", BOB));
        Map declined = peer(BOB);
        assertEquals("none", declined.get("state"));
        // Turning off returns the state to none but records declined as true.
        assertEquals(true, declined.get("declined"));
    }

    @Test
    public void aResetMakesANewIdentityAndForgetsThePeers() throws Exception {
        bobAnswers();
        String before = (String) ui.call("e2eMine", null);
        ui.call("e2eReset", null);
        // A reset empties the peer list; the next offer then makes an identity with a different
        // public key.
        assertEquals(List.of(), ui.call("e2eList", null));
        ui.call("e2eOffer", Map.of("address", BOB));
        assertNotEquals(before, ui.call("e2eMine", null));
    }

    @Test
    public void anExportedIdentityComesBackAndABadKeyIsRefused() {
        ui.call("e2eOffer", Map.of("address", BOB));
        String mine = (String) ui.call("e2eMine", null);
        byte[] scalar = (byte[]) ui.call("identityExport", null);
        byte[] pub = Base64.getDecoder().decode(mine);
        ui.call("e2eReset", null);
        // After a reset there is no identity until one is made by an offer or imported.
        assertNull(ui.call("e2eMine", null));

        byte[] other = scalar.clone();
        // Flipping the low bit of the last byte keeps the scalar's length but breaks its match
        // with the public key.
        other[31] ^= 1;
        assertEquals("error failed: not a pair", ui.call("identityImport", Map.of("scalar", other, "public", pub)));
        // A 31-byte scalar is rejected earlier, as not a key at all.
        assertEquals("error failed: not a key", ui.call("identityImport", Map.of("scalar", new byte[31], "public", pub)));
        assertNull(ui.call("e2eMine", null));

        // A matching pair imports with a null answer and brings back the exported public key.
        assertNull(ui.call("identityImport", Map.of("scalar", scalar, "public", pub)));
        assertEquals(mine, ui.call("e2eMine", null));
    }
}
