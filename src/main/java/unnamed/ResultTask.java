package unnamed;

import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers a VPN call on the main thread, chosen by kind. Kind 0 ("stats"): the tunnel's state and
 * the bytes it received (rx) and sent (tx); 0 while no tunnel runs.
 */
public final class ResultTask implements Runnable {
    public final MethodResult result;
    public final int kind;

    public ResultTask(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        long rx = 0L;
        long tx = 0L;
        WgTunnel tunnel = VpnController.tunnel;
        GoBackend backend = VpnController.backend;
        if (tunnel != null && backend != null) {
            try {
                Statistics statistics = backend.getStatistics(tunnel);
                rx = statistics.totalRx();
                tx = statistics.totalTx();
            } catch (Exception e) {
                // Counted as nothing moved.
            }
        }
        Map stats = new LinkedHashMap();
        stats.put("state", VpnController.state);
        stats.put("rx", rx);
        stats.put("tx", tx);
        VpnController.mainHandler.post(() -> result.success(stats));
    }
}
