/*
 * Exercises sending as the phone's SMS app. setUp grants the SMS permissions, holds the SMS role
 * and takes the SmsManager shadow for subscription 1, where the tests read what was sent or
 * downloaded. The network's reply is simulated by firing the PendingIntent the app handed over as
 * an ordered broadcast with a result code. The stored row is then read back from the content
 * provider. The MMS test inserts a notice row directly, checks the first download request and its
 * retry URL, and then the map mmsStatus returns.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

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

/** Sending a text as the phone's SMS app, its results through SmsStatusReceiver, and MMS status and retry. */
@RunWith(RobolectricTestRunner.class)
public class SendingJobsTest {
    /**
     * Recipient shared by the sending tests.
     */
    private static final String BOB = "+15559870002";

    private AppUi ui;
    private ShadowSmsManager sim;

    @Before
    public void setUp() {
        ui = new AppUi();
        Shadows.shadowOf(ui.activity.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS);
        PhoneHost.holdSmsRole();
        // The sends and downloads the app makes are read off this shadow for subscription 1.
        sim = Shadows.shadowOf(ui.activity.getApplicationContext().getSystemService(SmsManager.class).createForSubscriptionId(1));
    }

    /** The network's answer: the platform fires the intent the app handed over, with a result code. */
    private void answer(PendingIntent intent, int code, Intent extras) {
        // The saved intent is the one the PendingIntent wraps; extras such as a status report PDU
        // are merged into it before it is fired.
        Intent fired = Shadows.shadowOf(intent).getSavedIntent();
        if (extras != null) {
            fired.putExtras(extras);
        }
        // An ordered broadcast carries the result code the receiver reads, as a sent or delivery
        // callback does.
        ui.activity.sendOrderedBroadcast(fired, null, null, null, code, null, null);
        // Idles the looper so the receiver has updated the row before the test reads it.
        AppUi.idle();
    }

    /**
     * Reads one int column from the first row of uri; the row is expected to exist.
     */
    private int column(Uri uri, String name) {
        try (Cursor cursor = ui.activity.getContentResolver().query(uri, new String[] {name}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void aTextIsStoredSentAndMarkedSentThenDelivered() {
        // send answers with the thread id as a Number, widened here to long.
        long thread = ((Number) ui.call("send", Map.of("addresses", List.of(BOB), "body", "On my way"))).longValue();
        assertTrue(thread > 0);
        Map item = (Map) ui.call("conversation", Map.of("thread", thread));
        assertEquals("On my way", item.get("snippet"));

        ShadowSmsManager.TextSmsParams sent = sim.getLastSentTextMessageParams();
        assertEquals(BOB, sent.getDestinationAddress());
        assertTrue(sent.getText(), sent.getText().startsWith("On my way"));
        // The sent intent's data is the URI of the stored message row, so its type can be followed
        // as results arrive.
        Uri row = Shadows.shadowOf(sent.getSentIntent()).getSavedIntent().getData();
        // Type 4 is the outbox and 2 is sent in the platform's SMS columns; the row stays in the
        // outbox until the sent intent fires with RESULT_OK.
        assertEquals(4, column(row, "type"));
        answer(sent.getSentIntent(), Activity.RESULT_OK, null);
        assertEquals(2, column(row, "type"));

        // A report with status 0 stores 0 on the row, and a later report with status 0x45 stores
        // 64, so each report overwrites the one before.
        answer(sent.getDeliveryIntent(), Activity.RESULT_OK,
                new Intent().putExtra("pdu", Console.statusReportPdu(0)).putExtra("format", "3gpp"));
        assertEquals(0, column(row, "status"));
        answer(sent.getDeliveryIntent(), Activity.RESULT_OK,
                new Intent().putExtra("pdu", Console.statusReportPdu(0x45)).putExtra("format", "3gpp"));
        assertEquals(64, column(row, "status"));
    }

    @Test
    public void aLongTextGoesInPartsAndIsSentWithItsLastPart() {
        // Sixty five-character words make 300 characters, which the app splits into two parts
        // whose joined text equals the body unchanged.
        String longText = "word ".repeat(60);
        ui.call("send", Map.of("addresses", List.of(BOB), "body", longText));
        ShadowSmsManager.TextMultipartParams sent = sim.getLastSentMultipartTextMessageParams();
        assertEquals(2, sent.getParts().size());
        assertEquals(longText, String.join("", sent.getParts()));

        Uri row = Shadows.shadowOf(sent.getSentIntents().get(0)).getSavedIntent().getData();
        // After only the first part reports, the row stays in the outbox (4); it moves to sent (2)
        // once the last part reports.
        answer(sent.getSentIntents().get(0), Activity.RESULT_OK, null);
        assertEquals(4, column(row, "type"));
        answer(sent.getSentIntents().get(1), Activity.RESULT_OK, null);
        assertEquals(2, column(row, "type"));
    }

    @Test
    public void aUsernameHasNoNumberToText() {
        // One recipient starting with @ fails the whole send with this text, and nothing is sent
        // and no conversation is stored.
        assertEquals("error failed: A friend by username has no number to text",
                ui.call("send", Map.of("addresses", List.of(BOB, "@bob"), "body", "hi")));
        assertNull(sim.getLastSentTextMessageParams());
        assertEquals(List.of(), ui.call("conversations", Map.of("limit", 5)));
    }

    @Test
    public void aWaitingPictureMessageIsFetchedAgainWithItsTransactionId() {
        // A notice row for a picture message not yet downloaded, whose location URL ends in an
        // empty id while the transaction id is kept in its own column.
        ContentValues notice = new ContentValues();
        notice.put("m_type", 130);
        notice.put("ct_l", "http://mmsc.example/get?id=");
        notice.put("tr_id", "T42");
        notice.put("sub_id", 1);
        notice.put("thread_id", 1);
        ui.activity.getContentResolver().insert(Uri.parse("content://mms"), notice);

        // mmsRetry returns true and starts a download; the first request uses the stored location
        // unchanged.
        assertEquals(true, ui.call("mmsRetry", null));
        ShadowSmsManager.DownloadMultimediaMessageParams asked = sim.getLastDownloadedMultimediaMessageParams();
        assertEquals("http://mmsc.example/get?id=", asked.getLocationUrl());
        // not found as announced: asked once more with the transaction id
        answer(asked.getDownloadedIntent(), 4, new Intent().putExtra("android.telephony.extra.MMS_HTTP_STATUS", 404));
        asked = sim.getLastDownloadedMultimediaMessageParams();
        assertEquals("http://mmsc.example/get?id=T42", asked.getLocationUrl());

        TelephonyManager phone = ui.activity.getSystemService(TelephonyManager.class);
        // The status reads the TelephonyManager for subscription 1, so the shadow's lookup for
        // that id is pointed at this manager before the carrier name and data state are set on it.
        Shadows.shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        Shadows.shadowOf(phone).setSimOperatorName("Uplink Mobile");
        Shadows.shadowOf(phone).setDataEnabled(true);
        Map status = (Map) ui.call("mmsStatus", null);
        assertEquals("Uplink Mobile", status.get("carrier"));
        assertEquals(true, status.get("dataOn"));
        assertEquals(307200, status.get("maxBytes"));
        assertEquals(0, status.get("waiting"));
        assertNull(status.get("lastSend"));
    }
}
