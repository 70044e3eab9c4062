// Stand-in for the holder of ML Kit's translate model download manager (renamed DownloadTaskHolder).
package unnamed;

public final class DownloadTaskHolder {
    public TranslateDownloadManager manager;
}
