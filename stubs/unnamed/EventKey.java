// Stand-in for media3's MediaSource.MediaPeriodId.
package unnamed;

public final class EventKey {
}
