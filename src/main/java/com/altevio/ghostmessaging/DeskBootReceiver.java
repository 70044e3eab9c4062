package com.altevio.ghostmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Checks;
import unnamed.RestoreStatus;

/**
 * After a restart or an app update, restores state and, when the user
 * wants to stay reachable, reminds them that the app has to be opened
 * once before a friend's call can ring.
 */
public final class DeskBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a finished boot or a replacement of this app's own package gets past here; any
        // other action returns before state is touched.
        if (!Checks.equal(intent.getAction(), Intent.ACTION_BOOT_COMPLETED) &&
            !Checks.equal(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) return;

        // State is restored on every accepted broadcast, whether or not the reminder below is
        // wanted.
        RestoreStatus.restore(context);
        // Only the exact value "on" asks for the reminder; a missing preference or any other value
        // stops here, after the restore.
        if (!"on".equals(context.getApplicationContext().getSharedPreferences("ui", 0)
                .getString("stay_reachable", null))) return;

        // Tell the user that calls can't ring until the app has been opened once.
        try {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            NotificationChannel ch = new NotificationChannel(
                    "reach", "Open the app to be reachable", NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription("After the phone restarts, Uplink has to be opened once before a friend's call can ring.");
            ch.setShowBadge(false);
            // Creating a channel that already exists keeps the user's settings for it, so
            // repeating this on every boot is harmless.
            nm.createNotificationChannel(ch);

            Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The same request code with FLAG_UPDATE_CURRENT makes repeat boots reuse one pending
            // intent instead of adding more.
            PendingIntent tap = PendingIntent.getActivity(context, 7503, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // A fixed notification id means a later boot replaces the earlier reminder. Any
            // failure above is swallowed so the receiver itself never throws.
            nm.notify(7503, new Notification.Builder(context, "reach")
                    .setSmallIcon(R.drawable.ic_stat_ghost)
                    .setContentTitle("Open Uplink to be reachable")
                    .setContentText("Calls from friends can't ring until it has been opened once since the phone started.")
                    .setStyle(new Notification.BigTextStyle().bigText(
                            "Calls from friends can't ring until Uplink has been opened once since the phone started. Tap to open it."))
                    .setContentIntent(tap)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .build());
        } catch (Exception ignored) {}
    }
}
