/*
 * Posts one incoming-call notification that can show full screen, offering answer, decline and
 * open actions. The notification channel is created on the first call and reused afterwards.
 * Answer and open both start MainActivity and differ only in the "ring" extra, while decline is a
 * broadcast to DeclineReceiver. On API 31 and newer the actions come from the system call style;
 * on older versions they are two plain actions.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Intent;
import android.os.Build;

import com.altevio.ghostmessaging.IncomingCall.DeclineReceiver;
import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.R;

public abstract class IncomingCallNotifier 
{
    public static volatile LongListener cache;

    /**
     * str is the caller's display name, used as the title and as the Person name; z picks video
     * over voice in the text and the call style.
     */
    public static void showIncomingCallNotification(MainActivity activity, String str, boolean z) 
    {
        NotificationManager m = activity.getSystemService(NotificationManager.class);
        // An existing channel is left as it is, so changes to the settings below reach only
        // devices where the channel does not exist yet.
        if (m.getNotificationChannel("incoming_call") == null) 
        {
            NotificationChannel channel = new NotificationChannel("incoming_call", "Incoming calls", 4);
            channel.setDescription("A friend calling you: Answer or Decline, full screen while the phone is locked.");
            channel.setSound(null, null);
            channel.enableVibration(true);
            channel.setShowBadge(false);
            m.createNotificationChannel(channel);
        }

        // Each PendingIntent has its own request code because extras alone do not tell two
        // PendingIntents apart, so without that answer and open would resolve to the same intent.
        PendingIntent answer = PendingIntent.getActivity(activity, 7402, new Intent(activity, MainActivity.class).putExtra("ring", "answer").addFlags(805306368), 201326592);

        PendingIntent open = PendingIntent.getActivity(activity, 7403, new Intent(activity, MainActivity.class).putExtra("ring", "screen").addFlags(805306368), 201326592);

        PendingIntent decline = PendingIntent.getBroadcast(activity, 7404, new Intent(activity, DeclineReceiver.class), 201326592);

        // Ongoing and not auto-cancelled, so the alert stays until it is cancelled elsewhere; a
        // tap and the full-screen launch both send the "screen" intent.
        Notification.Builder builder = new Notification.Builder(activity, "incoming_call").setSmallIcon(R.drawable.ic_stat_ghost).setContentTitle(str).setContentText(z ? "Video call" : "Voice call").setCategory("call").setOngoing(true).setAutoCancel(false).setContentIntent(open).setFullScreenIntent(open, true);

        if (Build.VERSION.SDK_INT >= 31) 
        {
            Person person = new Person.Builder().setName(str).setImportant(true).build();
            builder.setStyle(Notification.CallStyle.forIncomingCall(person, decline, answer).setIsVideo(z));
        } 
        else 
        {
            Notification.Action deny = new Notification.Action.Builder(null, "Decline", decline).build();
            builder.addAction(deny);

            Notification.Action accept = new Notification.Action.Builder(null, "Answer", answer).build();
            builder.addAction(accept);
        }

        try 
        {
            // The notification id matches the answer request code, and posting again with it
            // replaces an earlier incoming-call alert rather than adding another.
            m.notify(7402, builder.build());
        } 
        catch (SecurityException ignored) 
        {
            // posting refused; the call alert is dropped
        }
    }
}
