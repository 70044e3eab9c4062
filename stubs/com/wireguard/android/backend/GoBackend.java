// Stand-in for com.wireguard.android.backend.GoBackend, WireGuard's userspace backend. It runs in
// libwg-go.so, which this build does not have, so a tunnel cannot come up here: bringing one up
// fails with BackendException UNABLE_TO_START_VPN, which the app reports as a failed "up".
package com.wireguard.android.backend;

import android.content.Context;

import unnamed.TunnelSettings;
import unnamed.VpnBackendException;
import unnamed.WgTunnel;

public final class GoBackend {
    /** Tunnel.State unboxed to ordinal + 1: 1 DOWN, 2 TOGGLE, 3 UP. */
    public static final int DOWN = 1;
    public static final int UP = 3;
    /** BackendException.Reason.UNABLE_TO_START_VPN, unboxed to ordinal + 1. */
    static final int UNABLE_TO_START_VPN = 5;

    public final Context context;

    public GoBackend(Context context) {
        this.context = context;
    }

    /** setState(tunnel, state, config): the state the tunnel is in afterwards. */
    public int c(int state, TunnelSettings config, WgTunnel tunnel) throws VpnBackendException {
        if (state == DOWN) {
            return DOWN;
        }
        throw new VpnBackendException(UNABLE_TO_START_VPN);
    }

    /** getStatistics: no tunnel ever comes up here, so nothing was received or sent. */
    public Statistics getStatistics(WgTunnel tunnel) {
        return new Statistics(0L, 0L);
    }
}
