// Stand-in for media3's DefaultBandwidthMeter (renamed NetworkState): the network type, country,
// bitrate estimate and the samples it is made from. The per-country estimate tables are not
// carried, so every network starts from media3's default of 1 Mbit/s.
package unnamed;

import android.content.Context;

public class NetworkState {
    public Context context;
    public int networkType;
    public boolean resetOnChange;
    public String countryCode;
    public long bitrateEstimate;
    public final Object clock = new Object();
    public int activeStreams;
    public long sampleStartTime;
    public long sampleBytes;
    public long totalBytes;
    public long totalElapsed;
    public final EventCache samples = new EventCache();

    public long initialBitrateFor(int networkType) {
        return 1_000_000L;
    }

    public void reportBandwidth(long bytes, int elapsedMs, long bitrate) {
    }
}
