// Stand-in for ML Kit GenAI's DownloadCallback: what the app hears of a feature's model download.
package unnamed;

public interface DownloadCallback {
    void onStarted();

    void onDownloadFailed(DownloadFailure failure);

    void onFinished();
}
