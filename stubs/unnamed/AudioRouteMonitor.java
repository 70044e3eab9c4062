// Stand-in for media3's AudioCapabilitiesReceiver (renamed AudioRouteMonitor): the routed device. The
// capabilities reported to it are not kept.
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;

public class AudioRouteMonitor {
    public Context context;
    public Object policy;
    public AudioDeviceInfo selectedDevice;

    public void onRoutesChanged(Object capabilities) {
    }
}
