package unnamed;

import android.content.Context;

/**
 * After a restart or an app update nothing of the app runs; what was on before is started again:
 * the desk service, while a computer is paired.
 */
public final class RestoreStatus {
    private RestoreStatus() {
    }

    public static void restore(Context context) {
        Desk.INSTANCE.loadPairings(context);
        if (Desk.INSTANCE.isInUse()) {
            DeskStarter.start(context);
        }
    }
}
