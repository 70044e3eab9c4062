// Stand-in for ML Kit's translate model download manager. Model updates come from Google's servers,
// which this build does not reach, so the update check fails.
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public final class TranslateDownloadManager {
    public static final Logger LOGGER = new Logger();

    public ModelInfo model;
    public Object settings;
    public final UpdateChecker updateChecker = new UpdateChecker();
    public final PendingTracker tracker = new PendingTracker();
    public ArrayList pendingFiles;
    public TaskCompletionSource resultSink;
    public ProgressCallback callback;

    /**
     * Always false, and isNewVersion always true, whatever model or version is given; ML Kit's
     * manager answers from the model files it keeps.
     */
    public boolean isDownloaded() {
        return false;
    }

    public boolean isNewVersion(ModelInfo model, String version) {
        return true;
    }

    public Object startDownload() {
        return TaskResults.failed(new ModelException("Model download is not available"));
    }

    public static final class Logger {
        public void log(String tag, String message) {
            Log.d(tag, message);
        }
    }

    public static final class UpdateChecker {
        public ArrayList checkForUpdates(Object settings, ModelInfo model) throws ModelException {
            throw new ModelException("Model updates are not available");
        }
    }

    public static final class PendingTracker {
        public final ArrayList<ModelInfo> pending = new ArrayList<>();

        public void markPending(ModelInfo model) {
            pending.add(model);
        }
    }
}
