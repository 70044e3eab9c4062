/*
 * Implements a WebSocket client over a plain or TLS socket. connect() blocks its thread while it
 * opens the TCP link, upgrades it through an HTTP handshake and then loops over incoming frames,
 * passing each complete text or binary message to the listener. Other threads send through
 * sendText or sendFrame, which write only once outputStream has been published after a successful
 * handshake. close() sets the shared closed flag and closes the socket, so the blocked read in
 * connect() fails; the finally block of connect() then clears the state and calls onClosed.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A minimal WebSocket client. One background thread runs connect(), which
 * performs the handshake and then reads frames until the link closes; sends
 * happen inline from the caller (serialised on writeLock, the socket-write lock).
 */
public final class WebSocketClient {
    /**
     * Caps the bytes of one whole message, including its buffered continuation fragments, at
     * 2,097,152.
     */
    private static final int MAX_FRAME = 2 * 1024 * 1024;
    public final String url;
    public final WebSocketListener listener;
    /**
     * Supplies both the handshake nonce and a fresh 4-byte mask for every outgoing frame.
     */
    public final SecureRandom random = new SecureRandom();
    /**
     * Volatile so that close() on another thread sees the socket that connect() publishes.
     */
    public volatile Socket socket;
    /**
     * Stays null until the handshake succeeds and is set back to null when connect() ends;
     * sendFrame treats null as not open.
     */
    public volatile OutputStream outputStream;
    public volatile boolean closed;

    public WebSocketClient(String url, WebSocketListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public final void connect() {
        try {
            URI uri = new URI(url); // "wss://host:port/path"
            // A wss address selects TLS and a default port of 443; ws gets plain TCP and port 80.
            boolean isWs2 = Checks.areEqual(uri.getScheme(), "wss");
            if (!isWs2 && !Checks.areEqual(uri.getScheme(), "ws"))
                throw new IllegalArgumentException("Not a WebSocket address");
            String host = uri.getHost();
            if (host == null) throw new IOException("No host");
            int port = uri.getPort() > 0 ? uri.getPort() : (isWs2 ? 443 : 80);

            Socket socket = new Socket();
            this.socket = socket;
            // The plain TCP connect comes first, with a 10 s timeout, so that TLS can be layered
            // over an already connected socket.
            socket.connect(new InetSocketAddress(host, port), 10000);
            if (isWs2) {
                // autoClose is true, so closing the TLS socket also closes the underlying TCP
                // socket.
                socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
                this.socket = socket;
                ((SSLSocket) socket).startHandshake();
                // The system verifies the chain; additionally check that the
                // certificate was issued for the requested host.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) socket).getSession())) {
                    throw new IOException("The relay's certificate is not for " + host);
                }
            }
            // Published after the TLS wrap, so close() shuts the outermost socket.
            this.socket = socket;

            socket.setTcpNoDelay(true);
            // The 15 s read timeout covers only the handshake; it is raised to 75 s before the
            // frame loop begins.
            socket.setSoTimeout(15000);
            InputStream inputStream = socket.getInputStream();
            DataInputStream in = new DataInputStream((inputStream instanceof BufferedInputStream) ? (BufferedInputStream) inputStream
                    : new BufferedInputStream(inputStream));
            OutputStream outputStream = socket.getOutputStream();

            // Sixteen random bytes encode to a 24-character base64 key.
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            String key = Base64.getEncoder().encodeToString(nonce);
            String rawPath = uri.getRawPath();
            // An empty path becomes "/".
            String path = rawPath == null || rawPath.length() == 0 ? "/" : rawPath;
            String query = uri.getRawQuery();
            // The Host header includes the port when the address gives one.
            String reqKey = "GET " + path + (query != null ? "?" + query : "") + " HTTP/1.1\r\n" + "Host: " + host + (uri.getPort() > 0 ? ":" + uri.getPort() : "") + "\r\n" +
                    "Upgrade: websocket\r\nConnection: Upgrade\r\n" + "Sec-WebSocket-Key: " + key + "\r\n" + "Sec-WebSocket-Version: 13\r\n\r\n";
            outputStream.write(reqKey.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();

            // The header block is split on CRLF, so element 0 is the status line, for example
            // "HTTP/1.1 101 Switching Protocols".
            List<String> response = TextUtils2.split(readHttpHeaders(in), new String[]{"\r\n"});
            if (!TextUtils2.contains(response.get(0), " 101", false))
                throw new IOException("The relay answered: " + response.get(0));
            // The accept value must be base64(SHA-1(key + GUID)).
            String acceptHeader = response.stream().filter(h -> PrefixUtils.startsWithIgnoreCase(h, "sec-websocket-accept:", true)).findFirst().orElse(null);
            String acceptHash = null;
            // A missing accept header leaves acceptHash null, which never equals the computed
            // value, so the handshake fails at the check below.
            if (acceptHeader != null) {
                int idx = TextUtils2.indexOf(acceptHeader, ':', 6);
                acceptHash = TextUtils2.trim(idx != -1 ? acceptHeader.substring(idx + 1, acceptHeader.length()) : acceptHeader).toString();
            }

            // The key is joined with the fixed GUID of the WebSocket protocol, hashed with SHA-1
            // and base64-encoded; the server must echo exactly this value.
            byte[] g = (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8);
            String computed = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(g));
            if (!Checks.areEqual(acceptHash, computed)) throw new IOException("Not a WebSocket server");
            // From here on, 75 s with no incoming byte causes a timeout exception, which ends
            // connect().
            socket.setSoTimeout(75000);
            // Publishing the stream only now means frames sent before this point fail in
            // sendFrame with a "Not open" error.
            this.outputStream = outputStream;
            // onOpen runs on the reading thread, so no frame is read until it returns.
            listener.onOpen();

            // Fragments collect in message until a frame with FIN set; messageKind keeps the first
            // fragment's opcode because continuation frames carry opcode 0.
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int messageKind = 0;
            while (!closed) {
                int firstByte = in.readUnsignedByte(), secondByte = in.readUnsignedByte();
                boolean fin = (firstByte & 0x80) != 0;
                int opcode = (firstByte & 0x0F);
                long len = secondByte & 0x7F;
                // A length of 126 means the real length is in the next 2 unsigned bytes, and 127
                // means the next 8 bytes as a signed long; for example, a second byte of 0x7E
                // reads a 16-bit length.
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                // The check includes bytes already buffered, so 1.5 MiB buffered plus a 0.6 MiB
                // fragment fails. It also rejects negative 64-bit lengths and keeps the int cast
                // below from overflowing.
                if (len < 0 || message.size() + len > MAX_FRAME) throw new IOException("Too long");
                byte[] mask = null;
                // A masked incoming frame is unmasked by XOR with its 4-byte key, cycling through
                // the key every 4 bytes.
                if ((secondByte & 0x80) != 0) {
                    mask = new byte[4];
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                if (mask != null) {
                    for (int i = 0; i < payload.length; i++)
                        payload[i] = (byte) (payload[i] ^ mask[i % 4]);
                }
                switch (opcode) {
                    case 0x8: // close: echo the close code, then stop reading
                        if (payload.length >= 2) {
                            final byte b1 = payload[0], b2 = payload[1];
                        }
                        try {
                            // Echoes the 2-byte status code, or an empty payload when fewer than 2
                            // bytes arrived; a failure to send is ignored.
                            sendFrame(0x8, Arrays.copyOf(payload, Math.min(2, payload.length)));
                        } catch (Exception ignored) {
                        }
                        // Setting closed ends the loop after this frame.
                        closed = true;
                        break;
                    case 0x9: // ping → pong
                        // The ping payload goes back unchanged, masked by sendFrame.
                        sendFrame(0xA, payload);
                        break;
                    case 0xA: // pong — connection alive
                        break;
                    case 0x0: // continuation
                    case 0x1: // text
                    case 0x2: // binary
                        // A new text or binary frame replaces the kind, while a continuation frame
                        // keeps the kind of the message it extends.
                        if (opcode != 0x0) messageKind = opcode;
                        message.write(payload);
                        if (fin) {
                            byte[] full = message.toByteArray();
                            // The buffer is reset before the listener runs, so the next message
                            // starts empty.
                            message.reset();
                            // A kind still at 0, from continuation frames with no opening frame,
                            // is delivered as binary.
                            if (messageKind == 0x1) listener.onTextMessage(new String(full, StandardCharsets.UTF_8));
                            else listener.onBinaryMessage(full);
                        }
                        break;
                    default:
                        // An unrecognised opcode ends the connection through the catch and finally
                        // blocks.
                        throw new IOException("Unknown frame");
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Runs after every ending, whether a close frame, an I/O error, a timeout or close()
            // from another thread; every exception is swallowed silently.
            closed = true;
            outputStream = null;
            try {
                if (socket != null) socket.close();
            } catch (Exception ignored) {
            }
            // onClosed is called even when the handshake failed and onOpen never ran.
            listener.onClosed();
        }
    }

    public final void close() {
        // A second call returns at once.
        if (closed) return;
        closed = true;
        try {
            // The close frame is attempted before the socket closes; if the connection is not
            // open, sendFrame throws and the close goes on.
            sendFrame(0x8, new byte[]{3, -24}); // 1000 normal close
        } catch (Exception ignored) {
        }
        try {
            // Closing the socket unblocks the read in connect(), whose finally block then reports
            // onClosed.
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
    }

    public final boolean sendText(String text) {
        try {
            // True only means no exception was thrown; a call made before open throws in
            // sendFrame and returns false.
            sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            // Any send failure closes the whole connection.
            close();
            return false;
        }
    }

    public final void sendFrame(int opcode, byte[] payload) throws IOException {
        // A local copy keeps one stream for the whole frame even if connect() clears the field
        // meanwhile.
        OutputStream out = outputStream;
        if (out == null) {
            Log2.i("Not open");
            throw new IOException("Not open");
        }
        ByteArrayOutputStream head = new ByteArrayOutputStream(14);
        // Every outgoing frame is a single unfragmented frame with FIN set.
        head.write(0x80 | opcode); // FIN + opcode
        // The mask bit 0x80 is always set. A 300-byte payload takes the middle branch and writes
        // 0xFE, 0x01, 0x2C.
        if (payload.length < 126) {
            head.write(0x80 | payload.length);
        } else if (payload.length < 0x1_0000) {
            head.write(0x80 | 126);
            head.write(payload.length >>> 8);
            head.write(payload.length & 0xFF);
        } else {
            head.write(0x80 | 127);
            // Writes the 64-bit length big-endian, most significant byte first.
            for (int i = 7; i > -1; i--)
                head.write((int) ((((long) payload.length) >>> (i * 8)) & 0xFF));
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        head.write(mask);
        byte[] masked = new byte[payload.length];
        for (int i = 0; i < masked.length; i++) masked[i] = (byte) (payload[i] ^ mask[i % 4]);
        // Socket-write lock — a single frame mustn't interleave with another
        // sender's frame.
        synchronized (writeLock) {
            out.write(head.toByteArray());
            out.write(masked);
            out.flush();
        }
    }

    /**
     * Reads byte by byte until CRLF CRLF and returns the block including that terminator. Throws
     * on end of stream or once more than 16,384 bytes have been read.
     */
    public static String readHttpHeaders(DataInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int state = 0; // 0,1,2,3 = awaiting CR, LF, CR, LF in order
        while (true) {
            // Reading one byte at a time leaves any frame bytes after the headers unread in the
            // stream for the frame loop.
            int b = in.read();
            if (b < 0) {
                Log2.i("Closed");
                return null;
            }
            out.write(b);
            if (out.size() > 16 * 1024) {
                Log2.i("Too long");
                return null;
            }
            // The state counts matched bytes of CR LF CR LF: "\r\n\r\n" moves through 0, 1, 2, 3,
            // 4. A stray CR restarts at 1, so "\r\r\n\r\n" still matches.
            boolean match = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3));
            if (match) {
                if (++state == 4)
                    return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            } else if (b == '\r')
                state = 1;
            else
                state = 0;
        }
    }

    /**
     * Shared by every sender as the monitor for frame writes.
     */
    public final Object writeLock = new Object();
}
