// Stand-in for ML Kit GenAI's summarizer client (summaries made on the phone by its AICore
// service): the feature status and the model download. AICore is a host that is not here, so the
// feature is unavailable and a download fails at once.
package unnamed;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class DownloadClient {
    // ML Kit's FeatureStatus values.
    public static final int UNAVAILABLE = 0;
    public static final int DOWNLOADABLE = 1;
    public static final int DOWNLOADING = 2;
    public static final int AVAILABLE = 3;

    public DownloadClient(Context context) {
    }

    public int checkFeatureStatus() {
        return UNAVAILABLE;
    }

    public void downloadFeature(DownloadListener listener) {
        listener.onDownloadFailed(new IllegalStateException("AICore is not on this phone"));
    }

    /** runInference(request): a SummaryResult; unavailable here, so it fails as ML Kit's does. */
    public Future summarize(SummarizationRequest request) {
        CompletableFuture result = new CompletableFuture();
        result.completeExceptionally(new IllegalStateException("Feature is unavailable."));
        return result;
    }
}
