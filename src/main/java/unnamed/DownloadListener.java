package unnamed;

import android.content.Context;

/**
 * Hears that the summarizer's model download failed: it is no longer in progress, and the
 * failure is logged.
 */
public final class DownloadListener {
    public final Context context;

    // The byte is the shrinker's constructor marker and carries nothing.
    public DownloadListener(Context context, byte unused) {
        this.context = context;
    }

    public final void onDownloadFailed(Exception e) {
        OnDeviceSummary.downloadInProgress = false;
        String message = e.getMessage();
        DevLog.INSTANCE.appendLog(context, "summary", TextClip.truncate(200, "download: " + e.getClass().getSimpleName() + " " + (message == null ? "" : message)));
    }
}
