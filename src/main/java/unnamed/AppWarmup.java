package unnamed;

import android.content.Context;

/**
 * The periodic hub peek (HubPeekJob). The check itself is HubPollingService.checkAndNotify, which
 * is not in the build yet; until it is, a run fails and the job finishes without it.
 */
public final class AppWarmup {
    private AppWarmup() {
    }

    public static void warmUp(Context context) {
        throw new UnsupportedOperationException("The hub peek needs HubPollingService");
    }
}
