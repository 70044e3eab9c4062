package unnamed;

import android.app.NotificationChannel;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * The cue for a message that arrives where the user already looks (the chat on screen, or its
 * bubble updated quietly): the messages channel's sound, played once instead of an alert.
 */
public final class NotificationCleaner {
    private NotificationCleaner() {
    }

    public static void cleanUp(Context context) {
        try {
            NotificationChannel channel = MessageNotifier.ensureChannels(context)
                    .getNotificationChannel(MessageNotifier.getMessageSoundChannel(context));
            // The "sounds off" channel has no sound, so there is no cue either.
            Uri sound = channel != null ? channel.getSound() : null;
            if (sound == null) {
                return;
            }
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception ignored) {
            // A cue that cannot play is skipped.
        }
    }

    // A friend's chat message arrived in the chat on screen: the same cue.
    public static void clearAll(Context context) {
        cleanUp(context);
    }
}
