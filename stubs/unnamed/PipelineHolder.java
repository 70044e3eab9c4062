// Stand-in for media3's ExoPlayerImpl as its media-period queue is updated (renamed
// PipelineHolder).
package unnamed;

public class PipelineHolder {
    public final AnalyticsCollector analytics = new AnalyticsCollector();
}
