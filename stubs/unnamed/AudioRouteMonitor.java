// Stand-in for media3's AudioCapabilitiesReceiver (renamed AudioRouteMonitor): the routed device and
// the capabilities last reported.
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;

public class AudioRouteMonitor {
    public Context context;
    public Object policy;
    public AudioDeviceInfo selectedDevice;
    public Object capabilities;

    public void onRoutesChanged(Object capabilities) {
        this.capabilities = capabilities;
    }
}
