// Stand-in for the AICore download callback of ML Kit GenAI (a shrinker-merged class, kind 17,
// that SummarizerContinuation names MessageNotifier): it tells the app's DownloadCallback how the
// service's download goes.
package unnamed;

public final class DownloadRelay {
    public final int kind;
    public final DownloadCallback callback;

    public DownloadRelay(int kind, DownloadCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    public void onStarted() {
        callback.onStarted();
    }

    public void onFinished() {
        callback.onFinished();
    }

    public void onFailed(Throwable cause) {
        callback.onDownloadFailed(new DownloadFailure("Feature download failed: " + cause.getMessage(), cause));
    }
}
