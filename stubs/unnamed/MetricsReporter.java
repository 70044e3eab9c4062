// Stand-in for media3's MediaMetricsListener (renamed MetricsReporter): the platform metrics session.
package unnamed;

import android.media.metrics.PlaybackSession;

public class MetricsReporter {
    public PlaybackSession session;
}
