package com.altevio.ghostmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.util.Log;

import unnamed.AddressFormat;
import unnamed.ArchiveStore;
import unnamed.Clock;
import unnamed.DevLog;
import unnamed.DownloadState;
import unnamed.MmsManager;
import unnamed.MmsPduParser;
import unnamed.PduMessage;

/**
 * MMS notices, which the phone hands to the SMS app alone (WAP_PUSH_DELIVER): the M-Notification.ind
 * is stored as the message's row until it is fetched, its content location waits in MmsManager's
 * list, and the fetch starts; its result goes to MmsResultReceiver.
 */
public final class MmsPushReceiver extends BroadcastReceiver {
    /** Read by the MMS sweep (ActivityTask) and by mmsRetry (the decompiled touch of its companion). */
    public static final int marker = 0;
    public static final int code = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION.equals(intent.getAction())
                || !"application/vnd.wap.mms-message".equals(intent.getType())) {
            return;
        }

        byte[] data = intent.getByteArrayExtra("data");

        if (data == null) {
            return;
        }

        PduMessage notice = MmsPduParser.parsePdu(data);

        // 0x82: M-Notification.ind; only it announces a message to fetch
        if (notice.messageType != 130 || notice.contentLocation == null) {
            return;
        }

        String location = notice.contentLocation;
        String from = notice.from == null ? "" : notice.from;
        int subscription = intent.getIntExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX,
                SubscriptionManager.getDefaultSmsSubscriptionId());
        DevLog.INSTANCE.appendLog(context, "mms", "notice in");
        ArchiveStore repository = new ArchiveStore(context);
        Uri stored = null;

        // A notice that can't be stored is still fetched; DownloadState and MmsResultReceiver
        // take a null notice, and the fetched message is stored on its own.
        try {
            long threadId = repository.getOrCreateThreadId(AddressFormat.listOf(from));
            stored = repository.storeMmsNotification(threadId, from, location, notice.transactionId, subscription);
            Clock.ackAfter(threadId);
        } catch (Exception e) {
            Log.w("GhostMessaging", "mms notice", e);
            DevLog.INSTANCE.appendLog(context, "mms", "notice not stored: " + e.getMessage());
        }

        MmsManager.addWaiting(context, location);
        DownloadState.start(context, location, notice.transactionId, subscription, stored, false);
    }
}
