// Stand-in for ML Kit's DownloadConditions: whether a download waits for Wi-Fi.
package unnamed;

public final class DownloadOptions {
    public final boolean wifiOnly;

    public DownloadOptions(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
