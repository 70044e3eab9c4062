/*
 * Posts a high-importance reminder when it receives a "ghost.REMIND" broadcast. It creates the
 * "reminders" channel on first use and builds a notification from the title, body and thread
 * extras. Tapping the notification opens MainActivity on that thread and dismisses the
 * notification.
 */
package com.altevio.ghostmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Shows a reminder notification; everything it needs comes in the intent.
public final class ReminderReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        if (!"ghost.REMIND".equals(intent.getAction())) return;
        // A missing thread defaults to -1; the reminder is still shown, and the tap intent carries
        // -1.
        final long threadId = intent.getLongExtra("thread", -1);
        String title = intent.getStringExtra("title");
        // A missing title falls back to "Reminder", and a missing body falls back to empty text.
        if (title == null) title = "Reminder";
        String body = intent.getStringExtra("body");
        if (body == null) body = "";
        final NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The channel is created only once, so the user's later changes to it are not reset.
        if (nm.getNotificationChannel("reminders") == null) {
            final NotificationChannel ch = new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription("A conversation you asked to be reminded about.");
            nm.createNotificationChannel(ch);
        }
        final Intent open = new Intent(context, MainActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("thread", threadId)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The thread ID as request code gives each thread its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        final PendingIntent tap = PendingIntent.getActivity(
                context, (int) threadId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // BigTextStyle lets a long body expand in full. setAutoCancel removes the notification
        // once it is tapped.
        final Notification n = new Notification.Builder(context, "reminders")
                .setSmallIcon(R.drawable.ic_stat_ghost)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_REMINDER)
                .setColor(0xFF4F5BD5)
                .build();
        // One notification per thread, so a second reminder on the same
        // conversation replaces the first's banner instead of stacking.
        try { nm.notify(("remind" + threadId).hashCode(), n); } catch (SecurityException ignored) {}
    }
}
