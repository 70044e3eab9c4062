package unnamed;

import android.app.PendingIntent;
import android.app.RemoteInput;

/**
 * The reply and mark-as-read actions kept from a Google Messages notification, so a text can be
 * sent or a conversation read through them later.
 */
public final class ReplyAction {
    public final PendingIntent pendingIntent;
    public final RemoteInput remoteInput;
    // Null when the notification had no mark-as-read action.
    public final PendingIntent markReadIntent;

    public ReplyAction(PendingIntent pendingIntent, RemoteInput remoteInput, PendingIntent markReadIntent) {
        this.pendingIntent = pendingIntent;
        this.remoteInput = remoteInput;
        this.markReadIntent = markReadIntent;
    }
}
