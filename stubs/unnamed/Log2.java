// Stand-in for the app's outlined log helpers (renamed Log2): each writes its message to the log.
package unnamed;

import android.util.Log;

import java.io.IOException;

public final class Log2 {
    private static final String TAG = "GhostMessaging";

    private Log2() {
    }

    public static void i(String message) throws IOException {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void errorWithCause(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
