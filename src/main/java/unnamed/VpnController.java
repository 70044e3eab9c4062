package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.wireguard.android.backend.GoBackend;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The WireGuard tunnel's process-wide state: one backend, the tunnel it runs, and the state the UI
 * reads with "state".
 */
public final class VpnController {
    /** Tunnel work runs here one step at a time, off the main thread. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Answers to the UI are posted here. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Made on first use by "up" (BackgroundTask) and kept. */
    public static GoBackend backend;
    public static WgTunnel tunnel;
    /** "off", "connecting", "on" or "error". */
    public static volatile String state = "off";
    /** A "prepare" call waiting for the VPN consent screen (request 47). */
    public static MethodResult pendingPrepare;

    private VpnController() {
    }

    public static void setState(String newState) {
        state = newState;
    }
}
