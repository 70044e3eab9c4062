/*
 * Logs NsdManager's registration callbacks under the "GhostDesk" tag, success at info and failure
 * at warning, and ignores both unregistration callbacks.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

/** The local-network announcement of DeskService's server; its outcome is only logged. */
public final class NsdListener implements NsdManager.RegistrationListener {
    @Override
    public void onServiceRegistered(NsdServiceInfo info) {
        // NsdManager may rename the service to avoid a clash on the network, so this logs the name
        // actually announced.
        Log.i("GhostDesk", "announced as " + info.getServiceName());
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
        // The code is one of NsdManager's FAILURE_ constants; this callback does not retry.
        Log.w("GhostDesk", "could not announce on the local network: " + errorCode);
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo info) {
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
    }
}
