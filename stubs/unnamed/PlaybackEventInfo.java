// Stand-in for media3's AnalyticsListener.EventTime (renamed PlaybackEventInfo).
package unnamed;

public class PlaybackEventInfo {
    public MediaTimeline timeline;
    public PeriodId periodId;
}
