// Stand-in for media3's Util (renamed ConstUtils): the members the files read.
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class ConstUtils {
    /** Util.DEVICE_DEBUG_INFO: device, model, maker and SDK level. */
    public static final String tag = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private ConstUtils() {
    }

    /** Util.constrainValue: value kept between min and max. */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Util.msToUs: milliseconds as microseconds; the unset time stays unset. */
    public static long toMicros(long timeMs) {
        return timeMs == -9223372036854775807L ? timeMs : timeMs * 1000;
    }

    /** Util.createHandlerForCurrentOrMainLooper: a handler on this thread's looper, else the main one. */
    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper(), callback);
    }
}
