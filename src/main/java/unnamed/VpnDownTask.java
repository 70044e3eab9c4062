/*
 * Runs on VpnController's single-thread executor. It clears the shared tunnel, stops the VpnKeep
 * service and sets the shared state to "off", then posts the answer to the main handler. A backend
 * refusal and any other exception are logged to DevLog and answered through different tasks, so
 * the UI can tell a refusal's reason from a plain error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.altevio.ghostmessaging.VpnKeep;
import com.wireguard.android.backend.GoBackend;

/**
 * "down": brings the tunnel down and lets its keep-alive service go, then answers true on the main
 * thread (or the backend's refusal).
 */
public final class VpnDownTask implements Runnable {
    public final Context context;
    public final MethodResult result;

    public VpnDownTask(Context context, MethodResult result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            WgTunnel tunnel = VpnController.tunnel;
            GoBackend backend = VpnController.backend;
            // Without both a tunnel and a backend the backend call is skipped and the steps below
            // still run, so "down" before any "up" still answers true.
            if (tunnel != null && backend != null) {
                backend.c(GoBackend.DOWN, null, tunnel);
            }
            VpnController.tunnel = null;
            context.stopService(new Intent(context, VpnKeep.class));
            // The state is set before the answer is posted, so UI code that reads "state" after
            // the answer sees "off".
            VpnController.setState("off");
            VpnController.mainHandler.post(new VpnResultTask(result, 2));
        } catch (VpnBackendException e) {
            DevLog.INSTANCE.appendLog(context, "vpn", "down: " + CommonUtils.reasonName(e.reason));
            VpnController.mainHandler.post(new VpnFailureTask(22, result, e));
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(context, "vpn", "down: " + e.getMessage());
            VpnController.mainHandler.post(new VpnErrorTask(result, e, 1));
        }
    }
}
