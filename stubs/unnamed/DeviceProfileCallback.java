// Stand-in for media3's MediaPeriodId as the queue tracker reads it (renamed
// DeviceProfileCallback).
package unnamed;

public interface DeviceProfileCallback {
}
