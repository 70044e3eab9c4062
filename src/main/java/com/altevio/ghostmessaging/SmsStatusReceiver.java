package com.altevio.ghostmessaging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import unnamed.ArchiveStore;
import unnamed.Clock;
import unnamed.MessageNotifier;

/**
 * Results of a sent SMS (MessageSender): "ghost.SMS_SENT" for the last part, "ghost.SMS_SENT_PART"
 * for the others, and the carrier's delivery reports "ghost.SMS_DELIVERED" and
 * "ghost.SMS_DELIVERED_PART". The intent's data is the message's row.
 */
public final class SmsStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        String action = intent.getAction();
        if (uri == null || action == null) {
            return;
        }
        ArchiveStore store = new ArchiveStore(context);
        long thread = store.threadIdOf(uri);
        boolean ok = getResultCode() == Activity.RESULT_OK;

        switch (action) {
            case "ghost.SMS_SENT_PART":
            case "ghost.SMS_SENT":
                if (!ok) {
                    store.markSmsResult(uri, Telephony.Sms.MESSAGE_TYPE_FAILED, getResultCode());
                    MessageNotifier.showFailedNotification(context, thread);
                } else if (action.equals("ghost.SMS_SENT") && isInOutbox(store, uri)) {
                    // A part that failed before has already marked the message failed.
                    store.markSmsResult(uri, Telephony.Sms.MESSAGE_TYPE_SENT, 0);
                } else {
                    return;
                }
                break;

            case "ghost.SMS_DELIVERED_PART":
            case "ghost.SMS_DELIVERED": {
                byte[] pdu = intent.getByteArrayExtra("pdu");
                SmsMessage report = pdu == null ? null : SmsMessage.createFromPdu(pdu, intent.getStringExtra("format"));
                if (report == null) {
                    return;
                }
                // TP-Status: below 0x20 delivered, below 0x40 still trying, above that failed.
                int status = report.getStatus();
                int stored = status < 0x20 ? Telephony.Sms.STATUS_COMPLETE
                        : status < 0x40 ? Telephony.Sms.STATUS_PENDING : Telephony.Sms.STATUS_FAILED;
                // Only a failed part speaks for the whole message; the last part's report does too.
                if (action.equals("ghost.SMS_DELIVERED_PART") && stored != Telephony.Sms.STATUS_FAILED) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(Telephony.Sms.STATUS, stored);
                store.resolver.update(uri, values, null, null);
                break;
            }

            default:
                return;
        }
        Clock.ackAfter(thread);
    }

    private static boolean isInOutbox(ArchiveStore store, Uri uri) {
        try (Cursor cursor = store.resolver.query(uri, new String[]{Telephony.Sms.TYPE}, null, null, null)) {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(0) == Telephony.Sms.MESSAGE_TYPE_OUTBOX;
        }
    }
}
