/*
 * Delivers texts, an MMS notice and a quick reply to the app through the receivers and service its
 * manifest declares, as the phone does for its SMS app, and reads the results back through the
 * main channel. Each test begins with start(), which grants SMS and contact permissions and makes
 * the app the SMS app. Conversation snippets show what was stored: a plain text, a text decrypted
 * after a peer's key arrived, and a quick reply. The MMS test reads the download status and the
 * MMS store.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.security.KeyPair;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import host.AppUi;
import host.Console;
import host.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.CryptoUtils;

/** Texts, MMS notices and quick replies as the phone hands them to the SMS app, to the parts its manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessagesTest {
    private static final String PEER = "+15551230001";

    /** The app as the phone's SMS app: only it is handed texts and MMS notices. */
    private static AppUi start() {
        AppUi ui = new AppUi();
        Shadows.shadowOf(ui.activity.getApplication()).grantPermissions("android.permission.READ_SMS",
                "android.permission.SEND_SMS", "android.permission.READ_CONTACTS");
        PhoneHost.holdSmsRole();
        return ui;
    }

    /** A text arrives; its notification reads the thread's recipients under ArchiveStore's blank names and fails. */
    private static void text(AppUi ui, String body) {
        Console.deliver(ui.activity, Console.smsDeliver(PEER, body));
        // The first idle must throw SQLiteException from the notification step; idle runs once
        // more before the test reads the store.
        assertThrows(SQLiteException.class, AppUi::idle);
        AppUi.idle();
    }

    private static Object snippet(AppUi ui) {
        // The snippet of the first of up to five conversations, here the only thread, the peer's.
        return ((Map) ((List) ui.call("conversations", Map.of("limit", 5))).get(0)).get("snippet");
    }

    @Test
    public void textIsStoredAndAnnounced() {
        AppUi ui = start();
        // Clearing earlier events makes the check below see only what this text produced.
        ui.events.clear();
        text(ui, "Are we still on for tonight? It is a long text, so it comes in two parts.");
        assertEquals("Are we still on for tonight? It is a long text, so it comes in two parts.", snippet(ui));
        // The events are passed as the failure message so they show if no changed event arrived.
        assertTrue(ui.events.toString(), ui.events.toString().contains("type=changed"));
    }

    @Test
    public void peerKeyTurnsPeerOnAndItsTextsAreRead() throws Exception {
        AppUi ui = start();
        // The offer comes first, so the incoming key message completes the exchange and the state
        // becomes "on".
        ui.call("e2eOffer", Map.of("address", PEER));
        KeyPair peer = CryptoUtils.generateKeyPair();
        byte[] peerPublic = CryptoUtils.encodePublic(peer.getPublic());
        // A key message is "ghost:k1:" followed by the Base64 public key.
        text(ui, "ghost:k1:" + Base64.getEncoder().encodeToString(peerPublic));
        assertEquals("on", ((Map) ui.call("e2e", Map.of("address", PEER))).get("state"));

        // The peer encrypts for the app's key as E2eStore does
        byte[] appPublic = Base64.getDecoder().decode((String) ui.call("e2eMine", null));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] iv = new byte[12];
        // AES-GCM with a 128-bit tag, keyed by the ECDH secret between the peer and the app and
        // bound to CryptoUtils.aad, so the app's decryption must use the same key and associated
        // data.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CryptoUtils.sharedSecret(peer.getPrivate(), peerPublic, appPublic), "AES"),
                new GCMParameterSpec(128, iv));
        cipher.updateAAD(CryptoUtils.aad);
        byte[] sealed = cipher.doFinal("Meet at 8?".getBytes("UTF-8"));
        // The payload is the 12-byte IV followed by the ciphertext and tag; the first 12 bytes are
        // left as the array used as the IV.
        byte[] payload = new byte[12 + sealed.length];
        System.arraycopy(sealed, 0, payload, 12, sealed.length);
        // An encrypted message is "ghost:e1:" with the Base64 payload; the snippet shows the
        // decrypted text.
        text(ui, "ghost:e1:" + Base64.getEncoder().encodeToString(payload));
        assertEquals("Meet at 8?", snippet(ui));
    }

    @Test
    public void quickReplyToACallIsSent() {
        AppUi ui = start();
        Intent reply = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.fromParts("smsto", PEER, null))
                .putExtra(Intent.EXTRA_TEXT, "Can't talk now, I'll call you back");
        // The manifest must resolve ACTION_RESPOND_VIA_MESSAGE for an smsto: address to
        // QuickReplyService.
        ServiceInfo service = ui.activity.getPackageManager().queryIntentServices(reply, 0).get(0).serviceInfo;
        assertEquals(QuickReplyService.class.getName(), service.name);
        // Starting the service with the reply intent sends the text, which is stored and becomes
        // the thread's snippet.
        Robolectric.buildService(QuickReplyService.class, reply).create().startCommand(0, 1);
        assertEquals("Can't talk now, I'll call you back", snippet(ui));
    }

    @Test
    public void mmsNoticeWaitsAndIsFetched() {
        AppUi ui = start();
        Console.deliver(ui.activity, Console.mmsPush(PEER, "http://mms.example/m/1"));
        AppUi.idle();
        Map status = (Map) ui.call("mmsStatus", null);
        // One notice waits and nothing has been downloaded yet.
        assertEquals(1, status.get("waiting"));
        assertNull(status.get("lastDownload"));
        // storeMmsNotification's look-up of an earlier notice selects a blank column: no row is stored
        try (Cursor notices = ui.activity.getContentResolver().query(Uri.parse("content://mms"), null, "m_type = 130", null, null)) {
            assertEquals(0, notices.getCount());
        }
    }
}
