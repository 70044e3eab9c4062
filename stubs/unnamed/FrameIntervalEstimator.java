// Stand-in for media3's FixedFrameRateEstimator (renamed FrameIntervalEstimator): the stable run of
// frame times, the run that may replace it, and the last frame time. VideoFrameReleaseHelper
// drives it.
package unnamed;

public final class FrameIntervalEstimator {
    public TimestampQueue stableTimestamps = new TimestampQueue();
    public TimestampQueue pendingTimestamps = new TimestampQueue();
    public boolean switching;
    public long lastTimestampNs = -9223372036854775807L;
    public int sampleCount;
}
