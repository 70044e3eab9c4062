// Stand-in for media3's Log (renamed LogUtils): messages to the system log.
package unnamed;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
