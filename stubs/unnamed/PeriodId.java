// Stand-in for media3's MediaSource.MediaPeriodId (renamed PeriodId).
package unnamed;

public class PeriodId {
}
