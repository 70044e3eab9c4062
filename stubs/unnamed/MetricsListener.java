// Stand-in for media3's MediaMetricsListener as the analytics events reach it (renamed
// MetricsListener): the format changes waiting per track type.
package unnamed;

public class MetricsListener implements PlaybackListener {
    public SessionTracker sessionTracker = new SessionTracker();
    public PendingFormat pendingVideo;
    public PendingFormat pendingAudio;
    public PendingFormat pendingText;

    public void onEvents(PlayerHandle player, NativeLibEntry events) {
    }
}
