/*
 * Serves one local socket connection on its own thread. It registers itself in the service's
 * activeSessions set, reads length-prefixed frames and hands each one to a SecureChannel, which
 * writes replies through a FrameWriter on the same socket. The read loop runs until the channel
 * reports closed, a bad length arrives or the socket fails. Each exit path closes the channel and
 * the socket and removes the thread from activeSessions.
 */
package unnamed;

import com.altevio.ghostmessaging.DeskService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

public final class DeskClientThread extends Thread {
    public final DeskService service;
    public final Socket socket;

    public DeskClientThread(DeskService service, Socket socket) {
        super("ghost-desk-local");
        this.service = service;
        this.socket = socket;
    }

    @Override
    public final void run() {
        ConcurrentHashMap.KeySetView keys = this.service.activeSessions;
        keys.getClass();
        // Registration happens before any I/O, so the service sees the session at once; the
        // removal at each exit takes the finished thread out of the set again.
        keys.add(this);
        SecureChannel session = null;
        try {
            this.socket.setTcpNoDelay(true);
            // The 10 second read timeout holds until session.connected becomes true, when it is
            // raised to 90 seconds. A timeout surfaces as an exception and ends the loop.
            this.socket.setSoTimeout(10000);
            InputStream inputStream = this.socket.getInputStream();
            BufferedInputStream bufferedStream = inputStream instanceof BufferedInputStream
                    ? (BufferedInputStream) inputStream : new BufferedInputStream(inputStream, 8192);
            DataInputStream dataInputStream = new DataInputStream(bufferedStream);
            OutputStream outputStream = this.socket.getOutputStream();
            LinkCodec codec = LinkCodec.INSTANCE;
            session = new SecureChannel("local", new FrameWriter(1, outputStream));
            session.transport = new Transport(1, this);
            // Length-prefixed frames; a non-positive or oversized length ends the connection.
            while (!session.closed) {
                // readInt reads a 4-byte big-endian length, and end of stream throws EOFException,
                // which ends the session through the catch below. A length of exactly 1048576 (1
                // MiB) is still accepted.
                int readInt = dataInputStream.readInt();
                if (readInt <= 0 || readInt > 1048576) {
                    break;
                }
                byte[] bArr = new byte[readInt];
                dataInputStream.readFully(bArr);
                session.onMessage(bArr);
                if (session.connected) {
                    this.socket.setSoTimeout(90000);
                }
            }
        } catch (Exception e) {
            // Connection errors end the session; cleanup follows below.
        } catch (Throwable th) {
            if (session != null) {
                session.close();
            }
            try {
                this.socket.close();
            } catch (Exception e2) {
            }
            ConcurrentHashMap.KeySetView keys2 = this.service.activeSessions;
            keys2.getClass();
            keys2.remove(this);
            throw th;
        }
        if (session != null) {
            session.close();
        }
        try {
            this.socket.close();
        } catch (Exception e3) {
        }
        ConcurrentHashMap.KeySetView keys3 = this.service.activeSessions;
        keys3.getClass();
        keys3.remove(this);
    }
}
