/*
 * Named session holding a media metrics log session id, which exists only on API 31 and above,
 * where it starts as the none id. The static block builds an unnamed session and the shared
 * PRELOAD one.
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.os.Build;

public final class PreloadSession {
    public final String name;
    public final ValueHolder sessionData;

    public static final PreloadSession PRELOAD;

    public PreloadSession(String name) {
        this.name = name;

        ValueHolder sessionData = null;
        // Below API 31 sessionData stays null, so getSessionId may be called only on API 31 or
        // later.
        if (Build.VERSION.SDK_INT >= 31) {
            sessionData = new ValueHolder(21, false);
            sessionData.value = LogSessionId.LOG_SESSION_ID_NONE;
        }
        this.sessionData = sessionData;
    }

    public synchronized LogSessionId getSessionId() {
        return (LogSessionId)this.sessionData.value;
    }

    static {
        new PreloadSession("");
        PRELOAD = new PreloadSession("preload");
    }
}
