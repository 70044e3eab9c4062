// Stand-in for media3's Util (renamed ConstUtils): the members the files read.
package unnamed;

import android.os.Build;

public final class ConstUtils {
    /** Util.DEVICE_DEBUG_INFO: device, model, maker and SDK level. */
    public static final String tag = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private ConstUtils() {
    }

    /** Util.constrainValue: value kept between min and max. */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
