package unnamed;

import android.content.Context;
import android.content.Intent;

import com.altevio.ghostmessaging.CallService;

/**
 * Starts CallService when a call begins ("callStarted") and stops it when the call ends
 * ("callEnded"), so the call goes on with the phone locked.
 */
public final class CallController {
    private CallController() {
    }

    /** A later start while the service runs updates its notification, e.g. voice to video. */
    public static void startCall(Context context, String name, boolean video, boolean screen) {
        Intent intent = new Intent(context, CallService.class)
                .putExtra("name", name)
                .putExtra("video", video)
                .putExtra("screen", screen);
        context.startForegroundService(intent);
    }

    public static void endCall(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }
}
