package unnamed;

import android.content.Context;
import android.content.Intent;

import com.altevio.ghostmessaging.VpnKeep;

/** Starts VpnKeep once a tunnel is up, so the process stays while the tunnel runs. */
public final class VpnKeepStarter {
    private VpnKeepStarter() {
    }

    public static void start(Context context, String tunnelName) {
        Intent intent = new Intent(context, VpnKeep.class).putExtra("name", tunnelName);
        context.startForegroundService(intent);
    }
}
