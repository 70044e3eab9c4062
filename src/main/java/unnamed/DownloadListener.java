package unnamed;

import android.content.Context;

/**
 * Hears how the summarizer's model download ends: either way it is no longer in progress, and a
 * failure is logged.
 */
public final class DownloadListener {
    public final Context context;

    // The byte is the shrinker's constructor marker and carries nothing.
    public DownloadListener(Context context, byte unused) {
        this.context = context;
    }

    public final void onDownloadCompleted() {
        OnDeviceSummary.downloadInProgress = false;
        DevLog.INSTANCE.appendLog(context, "summary", "download done");
    }

    public final void onDownloadFailed(Exception e) {
        OnDeviceSummary.downloadInProgress = false;
        String message = e.getMessage();
        DevLog.INSTANCE.appendLog(context, "summary", TextClip.truncate(200, "download: " + e.getClass().getSimpleName() + " " + (message == null ? "" : message)));
    }
}
