/*
 * Tries to store the fetched MMS bytes through MmsResultReceiver.storeRetrieved, turning a false
 * return or a thrown exception into a non-null reason. On success it drops the notification row
 * and refreshes the thread's screens; otherwise it keeps the bytes with the download's location,
 * HTTP status and reason, and marks the row failed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.altevio.ghostmessaging.MmsResultReceiver;

/**
 * Stores a fetched MMS off the main thread, then lets the broadcast finish. Once stored, its
 * notification row goes; a message that can't be read is kept to be read again and the
 * notification stays, marked failed.
 */
public final class DownloadResultTask implements Runnable {
    private final Context context;
    private final ArchiveStore repository;
    private final byte[] bytes;
    private final Intent intent;
    private final int subscription;
    private final Uri notice;
    private final BroadcastReceiver.PendingResult result;

    public DownloadResultTask(MmsResultReceiver receiver, Context context, ArchiveStore repository, byte[] bytes,
                              Intent intent, int subscription, Uri notice, BroadcastReceiver.PendingResult result) {
        this.context = context;
        this.repository = repository;
        this.bytes = bytes;
        this.intent = intent;
        this.subscription = subscription;
        this.notice = notice;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            String reason;
            try {
                // The "tid" extra is the transaction id the download intent carried.
                reason = MmsResultReceiver.storeRetrieved(context, repository, bytes, intent.getStringExtra("tid"),
                        subscription) ? null : "not a message it could store";
            } catch (Exception e) {
                Log.w("GhostMessaging", "mms store", e);
                // String.valueOf keeps the reason non-null even when the exception has no message,
                // so it still counts as a failure.
                reason = String.valueOf(e.getMessage());
            }
            if (reason == null) {
                if (notice != null) {
                    // The thread id is read before the delete, since it can no longer be looked up
                    // once the row is gone.
                    long thread = repository.threadIdOf(notice);
                    repository.resolver.delete(notice, null, null);
                    Clock.ackAfter(thread);
                }
                return;
            }
            MmsResultReceiver.keepUnreadableMms(context, bytes, notice, intent.getStringExtra("location"),
                    intent.getIntExtra("android.telephony.extra.MMS_HTTP_STATUS", 0), reason);
            DownloadState.markFailed(context, notice);
        } finally {
            // Finishing in finally releases the broadcast even when storing, keeping or marking
            // throws.
            result.finish();
        }
    }
}
