package com.altevio.ghostmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionManager;

import java.io.IOException;

import org.json.JSONException;

import unnamed.ArchiveStore;
import unnamed.Clock;
import unnamed.CryptoUtils;
import unnamed.E2eStore;
import unnamed.MessageNotifier;

/**
 * Ordinary texts, which the phone hands to the SMS app alone (SMS_DELIVER). Each is stored as
 * netTextIn stores a net text; a peer's key text goes to E2eStore, any other text is counted
 * there.
 */
public final class SmsDeliverReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) return;
        Context app = context.getApplicationContext();
        SmsMessage[] parts;
        try {
            parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        } catch (Exception ignored) {
            parts = null;
        }
        if (parts == null || parts.length == 0 || parts[0] == null) return;
        String from = parts[0].getDisplayOriginatingAddress();
        if (from == null) return;

        // The parts of a long text come in one broadcast, in order.
        StringBuilder text = new StringBuilder();
        for (SmsMessage part : parts) {
            if (part != null && part.getDisplayMessageBody() != null) text.append(part.getDisplayMessageBody());
        }
        String body = text.toString();
        ArchiveStore repository = new ArchiveStore(app);
        Uri uri = repository.insertInboundSms(from, body, System.currentTimeMillis(), parts[0].getTimestampMillis(),
                intent.getIntExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, SubscriptionManager.getDefaultSmsSubscriptionId()));
        if (uri == null) return;
        long threadId = repository.threadIdOf(uri);
        repository.setArchived(threadId, false);
        try {
            byte[] key = CryptoUtils.parseKeyText(body);
            if (key != null) {
                E2eStore.receivePeerKey(app, from, key);
            } else {
                E2eStore.countPlainMessage(app, from, body);
            }
        } catch (Exception ignored) {
            // A failure here does not stop the delivery.
        }
        try {
            MessageNotifier.showMessageNotification(app, threadId);
        } catch (IOException | JSONException ignored) {
            // The text is stored; a failed notification does not stop the delivery.
        }
        Clock.ackAfter(threadId);
    }
}
