package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Log;

/**
 * Sends an MMS from the outbox again when its retry alarm fires, off the main thread, then lets the
 * broadcast finish. The new message counts as the next try of the old one.
 */
public final class RetrySendTask implements Runnable {
    private final Context context;
    private final long messageId;
    private final ArchiveStore repository;
    private final Uri uri;
    private final BroadcastReceiver.PendingResult result;
    private final int flags;

    /** flags are MessageSender.resendMms's: 0 counts the try and keeps the message as it was. */
    public RetrySendTask(Context context, long messageId, ArchiveStore repository, Uri uri,
                         BroadcastReceiver.PendingResult result, int flags) {
        this.context = context;
        this.messageId = messageId;
        this.repository = repository;
        this.uri = uri;
        this.result = result;
        this.flags = flags;
    }

    @Override
    public void run() {
        try {
            MessageSender.resendMms(context, messageId, null, flags);
        } catch (Exception e) {
            Log.w("GhostMessaging", "mms retry", e);
            // Left in the outbox it would show as sending for good.
            repository.setMessageBox(uri, Telephony.Mms.MESSAGE_BOX_FAILED);
            MmsManager.setFailureReason(context, uri, "it couldn't be sent again", false);
            Clock.ackAfter(repository.threadIdOf(uri));
        } finally {
            result.finish();
        }
    }
}
