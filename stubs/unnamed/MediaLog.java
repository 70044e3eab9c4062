// Stand-in for media3's Log (renamed MediaLog): warnings to the system log.
package unnamed;

import android.util.Log;

public final class MediaLog {
    private MediaLog() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warnWithCause(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }
}
