package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.altevio.ghostmessaging.ReminderReceiver;

/**
 * "remind": at the given time, ReminderReceiver shows a reminder about the thread. One reminder is
 * kept per thread; a new one replaces it.
 */
public final class ReminderScheduler {
    private ReminderScheduler() {
    }

    /** True when the alarm is set. */
    public static boolean schedule(Context context, long threadId, String title, String body, long atMillis) {
        try {
            Intent intent = new Intent(context, ReminderReceiver.class).setAction("ghost.REMIND")
                    .putExtra("thread", threadId).putExtra("title", title).putExtra("body", body);
            PendingIntent pending = PendingIntent.getBroadcast(context, ("remind" + threadId).hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarms = context.getSystemService(AlarmManager.class);
            // Exact alarms need the user's leave from API 31; without it the alarm may come a little late.
            if (Build.VERSION.SDK_INT < 31 || alarms.canScheduleExactAlarms()) {
                alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pending);
            } else {
                alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pending);
            }
            return true;
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(context, "remind", "the reminder could not be set: " + e.getMessage());
            return false;
        }
    }
}
