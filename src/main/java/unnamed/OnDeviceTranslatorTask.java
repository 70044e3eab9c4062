package unnamed;

import android.content.Context;

/**
 * Kind chooses what delegate holds. Each method casts delegate to the type its role needs, so a
 * method called under another kind throws ClassCastException. Only the summarizer download's
 * callbacks are built here, with the context as delegate.
 */
public class OnDeviceTranslatorTask implements DownloadCallback {
    public final int kind;
    public Object delegate;

    @Override
    public void onStarted() {
    }

    public OnDeviceTranslatorTask(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onDownloadFailed(DownloadFailure failure) {
        Throwable error = new DownloadException(failure, failure.cause);
        // Clears the in-progress flag on failure, as onFinished does on completion.
        OnDeviceSummary.downloadInProgress = false;
        Context context = (Context) this.delegate;
        String message = error.getMessage();
        // A null message becomes empty, and the text is passed to TextClip.truncate with a limit
        // of 200.
        DevLog.INSTANCE.appendLog(context, "summary", TextClip.truncate(200, "download failed: ".concat(message != null ? message : "")));
    }

    @Override
    public void onFinished() {
        OnDeviceSummary.downloadInProgress = false;
    }
}
