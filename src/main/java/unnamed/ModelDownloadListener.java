package unnamed;

import android.content.Context;

/**
 * Logs a failed model download started by Translator's "model" call; that call has already
 * answered true, so the log is the only trace of the failure.
 */
public final class ModelDownloadListener implements ErrorCallback {
    public final Context context;
    public final String language;

    public ModelDownloadListener(Context context, String language) {
        this.context = context;
        this.language = language;
    }

    @Override
    public void onError(Exception e) {
        String message = e.getMessage();
        DevLog.INSTANCE.appendLog(context, "translate", TextUtils2.take(200, "download " + language + ": " + e.getClass().getSimpleName() + " " + (message == null ? "" : message)));
    }
}
