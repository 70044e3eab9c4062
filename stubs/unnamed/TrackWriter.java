// Stand-in for media3's TrackOutput (renamed TrackWriter).
package unnamed;

public interface TrackWriter {
}
