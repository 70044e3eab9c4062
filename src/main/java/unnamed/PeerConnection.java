package unnamed;

import com.altevio.ghostmessaging.DeskService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import kotlin.Unit;

/**
 * One computer on the local network, served on its own thread. Frames go both ways as a 4-byte
 * big-endian length and the frame; a SecureChannel reads and answers them.
 */
public final class PeerConnection extends Thread {
    public final DeskService service;
    public final Socket socket;

    public PeerConnection(DeskService service, Socket socket) {
        super("ghost-desk-local");
        this.service = service;
        this.socket = socket;
    }

    @Override
    public void run() {
        service.activeSessions.add(this);
        SecureChannel channel = null;
        try {
            socket.setTcpNoDelay(true);
            // A computer has ten seconds to finish the handshake; once ready it must send
            // something (a ping at least) every 90 seconds.
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            channel = new SecureChannel("local", frame -> {
                byte[] bytes = (byte[]) frame;
                try {
                    synchronized (out) {
                        out.writeInt(bytes.length);
                        out.write(bytes);
                        out.flush();
                    }
                } catch (IOException e) {
                    try { socket.close(); } catch (IOException ignored) {}
                }
                return Unit.INSTANCE;
            });
            channel.transport = new Transport(1, this);
            while (!channel.closed) {
                int length = in.readInt();
                // A non-positive or oversized length ends the connection.
                if (length <= 0 || length > 1048576) {
                    break;
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                channel.onMessage(frame);
                if (channel.connected) {
                    socket.setSoTimeout(90000);
                }
            }
        } catch (Exception e) {
            // A read error or timeout ends the connection.
        } finally {
            if (channel != null) {
                channel.close();
            }
            try { socket.close(); } catch (IOException ignored) {}
            service.activeSessions.remove(this);
        }
    }
}
