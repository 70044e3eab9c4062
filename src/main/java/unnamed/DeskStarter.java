package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altevio.ghostmessaging.DeskService;

/** Starts DeskService, which goes to the foreground itself and stops when no pairing needs it. */
public final class DeskStarter {
    private DeskStarter() {
    }

    public static void start(Context context) {
        try {
            context.startForegroundService(new Intent(context, DeskService.class));
        } catch (Exception e) {
            // Android refuses a foreground start from the background; the next start tries again.
            Log.w("GhostDesk", "could not start the desk service", e);
        }
    }
}
