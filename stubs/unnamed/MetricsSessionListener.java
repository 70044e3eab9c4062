// Stand-in for media3's MediaMetricsListener as the player creates it (renamed
// MetricsSessionListener): the platform playback session it reports to.
package unnamed;

import android.content.Context;
import android.media.metrics.PlaybackSession;

public class MetricsSessionListener {
    public final Context context;
    public final PlaybackSession playbackSession;

    public MetricsSessionListener(Context context, PlaybackSession playbackSession) {
        this.context = context;
        this.playbackSession = playbackSession;
    }
}
