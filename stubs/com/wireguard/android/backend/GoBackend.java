// Stand-in for com.wireguard.android.backend.GoBackend, WireGuard's userspace backend. The real one
// runs in libwg-go.so, which loads only on Android; this one brings the parsed tunnel up and down
// as asked, one tunnel at a time, and counts what an otherwise idle tunnel sends and receives: per
// peer, a handshake when it comes up and again every two minutes (initiation 148 bytes out,
// response 92 bytes in), and a 32-byte keepalive every PersistentKeepalive seconds. Time is the
// phone's uptime clock.
package com.wireguard.android.backend;

import android.content.Context;
import android.os.SystemClock;

import java.util.Map;

import unnamed.TunnelSettings;
import unnamed.VpnBackendException;
import unnamed.WgTunnel;

public final class GoBackend {
    /** Tunnel.State unboxed to ordinal + 1: 1 DOWN, 2 TOGGLE, 3 UP. */
    public static final int DOWN = 1;
    public static final int UP = 3;

    public final Context context;
    private WgTunnel running;
    private TunnelSettings config;
    private long upSince;

    public GoBackend(Context context) {
        this.context = context;
    }

    /** setState(tunnel, state, config): the state the tunnel is in afterwards. */
    public synchronized int c(int state, TunnelSettings config, WgTunnel tunnel) throws VpnBackendException {
        if (state == DOWN) {
            if (running == tunnel) {
                running = null;
                this.config = null;
            }
            return DOWN;
        }
        // Another tunnel that is up goes down first; the same one keeps its counters.
        if (running != tunnel) {
            upSince = SystemClock.elapsedRealtime();
        }
        running = tunnel;
        this.config = config;
        return UP;
    }

    /** getStatistics: what the tunnel's peers sent and received since it came up. */
    public synchronized Statistics getStatistics(WgTunnel tunnel) {
        if (running != tunnel) {
            return new Statistics(0L, 0L);
        }
        long seconds = (SystemClock.elapsedRealtime() - upSince) / 1000;
        long rx = 0;
        long tx = 0;
        for (Map<String, String> peer : config.peers) {
            long handshakes = 1 + seconds / 120;
            String keepalive = peer.get("persistentkeepalive");
            long every = keepalive == null || keepalive.equals("off") ? 0 : Long.parseLong(keepalive);
            tx += 148 * handshakes + (every > 0 ? 32 * (seconds / every) : 0);
            rx += 92 * handshakes;
        }
        return new Statistics(rx, tx);
    }
}
