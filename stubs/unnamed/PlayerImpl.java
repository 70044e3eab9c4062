// Stand-in for media3's ExoPlayerImpl (renamed PlayerImpl): its analytics collector and current
// timeline.
package unnamed;

public class PlayerImpl implements PlaybackContext {
    public final AnalyticsCollector analytics = new AnalyticsCollector();
    public Object timeline;

    public Object current() {
        return timeline;
    }
}
