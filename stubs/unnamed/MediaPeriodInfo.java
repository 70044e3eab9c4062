// Stand-in for media3's MediaSourceEventListener.EventDispatcher (renamed MediaPeriodInfo): the
// window and period its events are about.
package unnamed;

public class MediaPeriodInfo {
    public int windowIndex;
    public PeriodId periodId;
}
