package unnamed;

import android.content.Context;

/**
 * The periodic hub peek (HubPeekJob): HubPollingService.checkAndNotify on its one instance.
 */
public final class AppWarmup {
    private AppWarmup() {
    }

    public static void warmUp(Context context) throws Exception {
        HubPollingService.ensureInstance();
        HubPollingService.instance.checkAndNotify(context);
    }
}
