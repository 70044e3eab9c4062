package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.altevio.ghostmessaging.DeskService;

/**
 * DeskService's default-network callback: when the phone moves to another network (or loses
 * one), the local server is announced again and the relay links dial again at once.
 */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final DeskService service;

    public NetworkWatcher(DeskService service) {
        this.service = service;
    }

    @Override
    public void onAvailable(Network network) {
        service.mainHandler.post(new DeskTask(service, 0));
    }

    @Override
    public void onLost(Network network) {
        service.mainHandler.post(new DeskTask(service, 1));
    }
}
