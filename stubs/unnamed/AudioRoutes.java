// Stand-in for media3's AudioCapabilities.getCapabilitiesInternal (renamed AudioRoutes): what the
// routed device can play, as the capabilities receiver is told it. Only the device is carried here.
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;

public final class AudioRoutes {
    private AudioRoutes() {
    }

    public static Object describe(Context context, Object audioAttributes, AudioDeviceInfo device) {
        return device;
    }
}
