package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * The TCP server computers on the local network connect to. It keeps the port it got the first
 * time (prefs "desk"/"port"), so computers and the addresses shown in the app stay right; when
 * that port is taken it takes a new one. The accept loop runs in DispatchRunnable2 (kind 15).
 */
public final class PairingServer {
    public final ServerSocket serverSocket;
    public final int localPort;
    public volatile boolean closed;

    public PairingServer(Context context) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("desk", 0);
        int port = prefs.getInt("port", 0);
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        try {
            socket.bind(new InetSocketAddress(port));
        } catch (IOException taken) {
            if (port == 0) {
                socket.close();
                throw taken;
            }
            socket.close();
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(0));
        }
        serverSocket = socket;
        localPort = socket.getLocalPort();
        if (localPort != port) {
            prefs.edit().putInt("port", localPort).apply();
        }
    }
}
