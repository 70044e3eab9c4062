/*
 * Drives the app's ghost-net calls through AppUi and checks their effects on the emulated phone:
 * the identity key and its id, ECDSA signatures, the peer list built from E2E keys and kept
 * buddies, data texts sent and received on port 16962, net texts written to the SMS store, and
 * friend marks. Each test starts from a fresh AppUi with the SMS permissions granted. Incoming
 * data texts are injected as explicit broadcasts to NetSmsReceiver and then run by idling.
 * Expected ids are recomputed locally with id(), so they are checked against the key rather than
 * copied from the app.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import host.AppUi;
import host.Console;
import host.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.CryptoUtils;
import unnamed.E2eStore;

/** The ghost-net: identity, peers, signatures, data texts and net texts, buddies and friends. */
@RunWith(RobolectricTestRunner.class)
public class GhostNetJobsTest {
    private static final String BOB = "+15559870002";
    private static final String CAROL = "+15554440003";

    private AppUi ui;
    private Context app;

    @Before
    public void setUp() {
        ui = new AppUi();
        app = ui.activity.getApplicationContext();
        // The three SMS permissions are granted on the new AppUi's application so the send, read
        // and receive paths are not refused.
        Shadows.shadowOf(ui.activity.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
    }

    /**
     * A peer id as the tests expect it: the first 16 bytes of the key's SHA-256 digest as 32
     * lowercase hex digits, the same length as the fixed buddy id used below.
     */
    private static String id(byte[] key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
        return HexFormat.of().formatHex(digest, 0, 16);
    }

    private byte[] ourKey() {
        // netIdentity answers a map whose "key" is the public key in Base64; decoding gives the
        // encoded key that CryptoUtils.decodePublicKey accepts.
        return Base64.getDecoder().decode((String) ((Map) ui.call("netIdentity", null)).get("key"));
    }

    /**
     * A data text to port 16962 as the phone delivers it (an SMS-DELIVER with 8-bit data and a port
     * header), to NetSmsReceiver, which the manifest resolves for it; Robolectric's implicit
     * delivery does not match a filter's port.
     */
    private void dataSms(byte[] data) {
        Intent intent = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:16962"))
                .putExtra("pdus", new Object[] {Console.dataPdu(BOB, 16962, data)}).putExtra("format", "3gpp")
                .setClass(app, NetSmsReceiver.class);
        ui.activity.sendBroadcast(intent);
        // Idling runs the receiver's queued work before the caller inspects events or kept texts.
        AppUi.idle();
    }

    @Test
    public void theIdentitySignsAndPeersGetAPairKey() throws Exception {
        byte[] ours = ourKey();
        // The identity's id must be the digest-derived id of the same key, so changing the hash or
        // the truncation on either side breaks this.
        assertEquals(id(ours), ((Map) ui.call("netIdentity", null)).get("id"));
        // A signature from netSign must verify as SHA256withECDSA under the identity's public key
        // over exactly the message bytes.
        byte[] signature = (byte[]) ui.call("netSign", Map.of("message", new byte[] {1, 2, 3}));
        Signature check = Signature.getInstance("SHA256withECDSA");
        check.initVerify(CryptoUtils.decodePublicKey(ours));
        check.update(new byte[] {1, 2, 3});
        assertTrue(check.verify(signature));

        // Bob is offered first and his key received after, the order the E2E flow uses, which
        // leaves him with a key among the peers.
        ui.call("e2eOffer", Map.of("address", BOB));
        byte[] bobKey = CryptoUtils.encodePublic(CryptoUtils.generateKeyPair().getPublic());
        E2eStore.receivePeerKey(app, BOB, bobKey);
        KeyPair carol = CryptoUtils.generateKeyPair();
        byte[] carolKey = CryptoUtils.encodePublic(carol.getPublic());
        // Two buddy entries: Carol with her id, state "yes", name and key, and a second with a
        // fixed id that is not her key's hash, no name, and her key.
        String buddies = "[{\"i\":\"" + id(carolKey) + "\",\"s\":\"yes\",\"u\":\"carol\",\"k\":\""
                + Base64.getEncoder().encodeToString(carolKey) + "\"},{\"i\":\"00112233445566778899aabbccddeeff\",\"s\":\"yes\",\"k\":\""
                + Base64.getEncoder().encodeToString(carolKey) + "\"}]";
        ui.call("buddiesKeep", Map.of("json", buddies));
        // buddiesKept hands back the stored JSON string unchanged.
        assertEquals(buddies, ui.call("buddiesKept", null));

        List peers = (List) ui.call("netPeers", null);
        // Only two peers come back, Bob from the E2E store first and then Carol from the buddies;
        // the second buddy entry is not listed.
        assertEquals(2, peers.size());
        Map bob = (Map) peers.get(0);
        assertEquals(List.of(id(bobKey), BOB), List.of(bob.get("id"), bob.get("address")));
        Map buddy = (Map) peers.get(1);
        // A buddy's address is its "u" name prefixed with "@".
        assertEquals(List.of(id(carolKey), "@carol"), List.of(buddy.get("id"), buddy.get("address")));
        // Carol's phone derives the same pair key from her side
        byte[] shared = CryptoUtils.sharedSecret(carol.getPrivate(), carolKey, ours);
        // The pair key is the shared secret run through deriveKey with the "ghost-net pair" label
        // followed by a byte 1, so both ends compute the same bytes.
        assertArrayEquals(CryptoUtils.deriveKey(shared, "ghost-net pair\1".getBytes()), (byte[]) buddy.get("key"));
    }

    @Test
    public void aDataTextGoesToPort16962UpToItsLimit() {
        ShadowSmsManager sms = Shadows.shadowOf(app.getSystemService(SmsManager.class));
        // 133 bytes is the largest payload accepted: it goes out as a data message to Bob's number
        // on port 16962 with its length intact.
        ui.call("netSmsSend", Map.of("address", BOB, "bytes", new byte[133]));
        ShadowSmsManager.DataMessageParams sent = sms.getLastSentDataMessageParams();
        assertEquals(BOB, sent.getDestinationAddress());
        assertEquals(16962, sent.getDestinationPort());
        assertEquals(133, sent.getData().length);

        // Clearing the last params lets the next check show that a refused send never reaches
        // SmsManager.
        sms.clearLastSentDataMessageParams();
        // 134 bytes, one over the limit, answers an error string instead of sending.
        assertEquals("error failed: too long for a data text", ui.call("netSmsSend", Map.of("address", BOB, "bytes", new byte[134])));
        assertEquals(null, sms.getLastSentDataMessageParams());
    }

    @Test
    public void dataTextsGoLiveToTheUiOrAreKeptUntilDrained() {
        // While the UI listens, a data text is handed on at once as a netSms event carrying the
        // sender and the raw bytes.
        dataSms(new byte[] {7, 8});
        Map live = (Map) ui.events.get(ui.events.size() - 1);
        assertEquals(List.of("netSms", BOB), List.of(live.get("type"), live.get("address")));
        assertArrayEquals(new byte[] {7, 8}, (byte[]) live.get("bytes"));

        // Cancelling the events stream leaves later texts without a listener, so they are kept
        // instead.
        ui.call("events", "cancel", null);
        dataSms(new byte[] {1});
        dataSms(new byte[] {2, 3});
        // netSmsDrain returns the kept texts in arrival order and empties the store, so a second
        // drain is an empty list.
        List kept = (List) ui.call("netSmsDrain", null);
        assertEquals(2, kept.size());
        assertEquals(BOB, ((Map) kept.get(0)).get("address"));
        assertArrayEquals(new byte[] {2, 3}, (byte[]) ((Map) kept.get(1)).get("bytes"));
        assertEquals(List.of(), ui.call("netSmsDrain", null));
    }

    /**
     * Reads one integer column of an SMS row by id, or -1 when the row is gone.
     */
    private int column(long id, String name) {
        Uri row = ContentUris.withAppendedId(Uri.parse("content://sms"), id);
        try (Cursor cursor = app.getContentResolver().query(row, new String[] {name}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Test
    public void aNetTextIsStoredMarkedAndDropped() {
        // The app is made the phone's SMS app before it writes a net text into the SMS store.
        PhoneHost.holdSmsRole();
        // netTextOut stores the text as an SMS row and answers its row id, read through Number
        // since its boxed type is not fixed.
        long id = ((Number) ui.call("netTextOut", Map.of("address", BOB, "body", "over the net"))).longValue();
        Map item = (Map) ((List) ui.call("conversations", Map.of("limit", 5))).get(0);
        assertEquals("over the net", item.get("snippet"));

        ui.call("netTextState", Map.of("id", id, "state", "delivered"));
        // delivered sets type 2 and status 0, the SMS provider's sent type and complete status;
        // failed then sets type 5, the failed type.
        assertEquals(List.of(2, 0), List.of(column(id, "type"), column(id, "status")));
        ui.call("netTextState", Map.of("id", id, "state", "failed"));
        assertEquals(5, column(id, "type"));

        // Dropping deletes the row, so column() finds nothing and the thread leaves the
        // conversation list.
        ui.call("netTextDrop", Map.of("id", id));
        assertEquals(-1, column(id, "type"));
        assertEquals(List.of(), ui.call("conversations", Map.of("limit", 5)));
    }

    @Test
    public void aFriendStateIsKeptAndGhostPeersAreThoseWhoSentOurMarks() {
        ui.call("e2eOffer", Map.of("address", BOB));
        // friendSet with a state stores it on Bob's E2E record; calling it again without a state
        // clears it to an empty string.
        ui.call("friendSet", Map.of("address", BOB, "state", "asked"));
        assertEquals("asked", ((Map) ui.call("e2e", Map.of("address", BOB))).get("friend"));
        ui.call("friendSet", Map.of("address", BOB));
        assertEquals("", ((Map) ui.call("e2e", Map.of("address", BOB))).get("friend"));

        // Carol's text ends in the mark characters and Bob's does not, so of the two addresses
        // asked about only Carol is a ghost peer.
        Console.inboxText(app, CAROL, "see you\u200b\u200c\u200b");
        Console.inboxText(app, BOB, "plain");
        assertEquals(List.of(CAROL), ui.call("ghostPeers", Map.of("addresses", List.of(BOB, CAROL))));
    }
}
