// Stand-in for media3's RTSP client listener state (renamed SingleResult): the interleaved
// dispatcher and the track being set up.
package unnamed;

public class SingleResult {
    public TrackDispatcher dispatcher = new TrackDispatcher();
    public String trackId;
}
