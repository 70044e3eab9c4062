// Stand-in for media3's AnalyticsListener (renamed PlaybackListener).
package unnamed;

public interface PlaybackListener {
}
