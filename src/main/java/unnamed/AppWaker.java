package unnamed;

import android.content.Context;

/**
 * Wakes the app for the hub peek. The app reaches its hub from its main engine, so it can be
 * woken only while this process holds that engine; without it the peek tells of the messages
 * itself.
 */
public final class AppWaker {
    private AppWaker() {
    }

    public static boolean wake(Context context) {
        return ConversationMerger.getInstance().entries.get("main") != null;
    }
}
