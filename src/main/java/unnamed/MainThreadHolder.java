/*
 * Static holders: a Handler on the main looper, a volatile listener slot, and INSTANCE, which
 * ChatActionsListener locks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHolder {
    public static final MainThreadHolder INSTANCE = new MainThreadHolder();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile EventSink listener = null;
}
