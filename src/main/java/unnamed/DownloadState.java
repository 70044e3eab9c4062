package unnamed;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.altevio.ghostmessaging.MmsResultReceiver;

import java.io.File;

/**
 * Fetches a waiting MMS from the carrier: the platform downloads it into a PDU file, and
 * MmsResultReceiver gets "ghost.MMS_DOWNLOADED" with the file and what is needed to ask again.
 */
public final class DownloadState {
    private DownloadState() {
    }

    /**
     * location is the content location the notification announced; withId fetches it with the
     * transaction id appended, the second try after a 404.
     */
    public static void start(Context context, String location, String transactionId, int subscription,
                             Uri notice, boolean withId) {
        String address = withId && transactionId != null ? location.concat(transactionId.trim()) : location;
        File file = new File(PduFiles.directory(context), "download-" + System.nanoTime() + ".pdu");
        Intent done = new Intent(context, MmsResultReceiver.class);
        done.setAction("ghost.MMS_DOWNLOADED");
        done.putExtra("file", file.getAbsolutePath());
        done.putExtra("sub", subscription);
        done.putExtra("notice", notice == null ? null : notice.toString());
        done.putExtra("location", location);
        done.putExtra("tid", transactionId);
        done.putExtra("with_id", withId);
        // Mutable, because the platform adds its result extras; one request code per file.
        PendingIntent result = PendingIntent.getBroadcast(context, file.getName().hashCode(), done,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            SmsManagers.forSubscription(context, subscription)
                    .downloadMultimediaMessage(context, address, PduFiles.contentUri(context, file), null, result);
        } catch (Exception e) {
            Log.e("GhostMessaging", "mms download failed", e);
            String reason = "Android wouldn't fetch it (" + e.getMessage() + ")";
            DevLog.INSTANCE.appendLog(context, "mms", "not fetched: " + reason);
            MmsManager.saveLastAttempt(context, "download", false, reason);
            markFailed(context, notice);
        }
    }

    /**
     * Fetches again every picture message still waiting (its notification row, m_type 130), as
     * when one is retried by hand (mmsRetry). True when one was asked for.
     */
    public static boolean retryWaiting(Context context) {
        ArchiveStore store = new ArchiveStore(context);
        boolean started = false;
        try (Cursor cursor = store.resolver.query(Telephony.Mms.CONTENT_URI, new String[]{"_id", "ct_l", "tr_id", "sub_id"},
                "m_type = ?", new String[]{"130"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String location = cursor.getString(1);
                if (location == null) {
                    continue;
                }
                Uri notice = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, cursor.getLong(0));
                int subscription = cursor.getInt(3);
                // The row shows as downloading where the provider takes the flag; it is fetched
                // either way.
                try {
                    store.setDownloadState(true, notice);
                    Clock.ackAfter(store.threadIdOf(notice));
                } catch (Exception e) {
                    Log.w("GhostMessaging", "mms retry flag", e);
                }
                start(context, location, cursor.getString(2),
                        subscription < 0 ? SubscriptionManager.getDefaultSmsSubscriptionId() : subscription, notice, false);
                started = true;
            }
        }
        return started;
    }

    /** The notification row stops showing as downloading, so it can be fetched again. */
    public static void markFailed(Context context, Uri notice) {
        if (notice == null) {
            return;
        }
        ArchiveStore store = new ArchiveStore(context);
        store.setDownloadState(false, notice);
        Clock.ackAfter(store.threadIdOf(notice));
    }
}
