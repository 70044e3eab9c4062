// Stand-in for media3's DiscardingTrackOutput (renamed DiscardingTrackWriter).
package unnamed;

public final class DiscardingTrackWriter implements TrackWriter {
}
