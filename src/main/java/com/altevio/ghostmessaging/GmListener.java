package com.altevio.ghostmessaging;

import android.app.NotificationChannel;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.Clock;
import unnamed.DevLog;
import unnamed.KeptThreadState;
import unnamed.MessageNotifier;
import unnamed.NotificationBridge;

// Reads Google Messages' conversation notifications into the bridge's database (through
// NotificationBridge), so those chats show here; works once notification access is granted.
public final class GmListener extends NotificationListenerService {
    @Override public void onNotificationPosted(StatusBarNotification sbn) {
        if (!NotificationBridge.packages.contains(sbn.getPackageName())) return;
        // The database and the media copy are kept off the main thread.
        new Thread(() -> handle(sbn)).start();
    }

    private void handle(StatusBarNotification sbn) {
        try {
            saveChannel(sbn);
            final KeptThreadState kept = NotificationBridge.processNotification(this, sbn);
            // Not a conversation notification.
            if (kept == null) return;
            if (kept.fresh) Clock.ackAfter(kept.thread);
            if (kept.incoming) MessageNotifier.showMessageNotification(this, kept.thread);
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(this, "bridge", "notification not read: " + e.getClass().getSimpleName());
        }
    }

    // Keeps the posting channel's settings for the list of Google Messages channels. Android lets
    // a listener read another app's channels only in some setups; elsewhere this does nothing.
    private void saveChannel(StatusBarNotification sbn) {
        try {
            final String id = sbn.getNotification().getChannelId();
            final Bundle extras = sbn.getNotification().extras;
            CharSequence title = extras.getCharSequence("android.conversationTitle");
            if (title == null) title = extras.getCharSequence("android.title");
            for (NotificationChannel channel : getNotificationChannels(sbn.getPackageName(), sbn.getUser())) {
                if (channel.getId().equals(id)) {
                    NotificationBridge.saveChannelSettings(this, channel, title == null ? null : title.toString());
                }
            }
        } catch (Exception ignored) {
        }
    }
}
