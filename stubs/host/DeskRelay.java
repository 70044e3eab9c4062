// Stand-in for the desk relay a computer's pairing code names: a WebSocket server on this machine's
// loopback (its address ends in /r) that joins the phone's link and the computer's link on one channel.
// Each link dials <address>/<channel> and first sends {"token","pair"}: the first link holds the channel
// for its token, a link with another token (or a third link) is refused, a second one is joined to it.
// Frames pass both ways (those sent before the other link comes are held for it); when one link ends the
// relay closes the other, so each side dials anew. A pairing's channel ("pair":true) is forgotten once its
// links are gone, a paired computer's keeps its token until a link of it sends {"delete":true}.
package host;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class DeskRelay {
    private static DeskRelay running;
    private static final Pattern REQUEST = Pattern.compile("^GET /r/([0-9A-Za-z_-]+) HTTP/1\\.1\r\n(?:.*\r\n)*?Sec-WebSocket-Key: *(\\S+)\r\n",
            Pattern.CASE_INSENSITIVE);

    /** What the code names: ws://<loopback>:<port>/r. */
    public final String address;
    private final ServerSocket socket;
    private final Map<String, Channel> channels = new HashMap<>();

    // A channel: the token that holds it, whether a pairing opened it, its links and the frames held for the one to come.
    private static final class Channel {
        String token;
        boolean pairing;
        final List<Socket> links = new ArrayList<>();
        final List<byte[]> held = new ArrayList<>();
    }

    private DeskRelay() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        address = "ws://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + socket.getLocalPort() + "/r";
        Thread accepter = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client), "desk-relay").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "desk-relay");
        accepter.setDaemon(true);
        accepter.start();
    }

    /** Starts the relay once; answers its address. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new DeskRelay();
        }
        return running.address;
    }

    // One link: the WebSocket upgrade, its token, then its frames passed on to the other link.
    private void serve(Socket link) {
        String name = null;
        Channel channel = null;
        try (link) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(link.getInputStream()));
            OutputStream out = link.getOutputStream();
            Matcher request = REQUEST.matcher(head(in));
            if (!request.find()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            name = request.group(1);
            byte[] accept = MessageDigest.getInstance("SHA-1").digest((request.group(2) + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + Base64.getEncoder().encodeToString(accept) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            JSONObject hello = new JSONObject(read(in, payload) == 1 ? payload.toString(StandardCharsets.UTF_8) : "{}");
            synchronized (channels) {
                Channel held = channels.computeIfAbsent(name, key -> new Channel());
                if (held.token == null) {
                    held.token = hello.optString("token");
                    held.pairing = hello.optBoolean("pair");
                }
                if (held.token.isEmpty() || !held.token.equals(hello.optString("token")) || held.links.size() == 2) {
                    if (held.links.isEmpty()) {
                        channels.remove(name);
                    }
                    out.write(frame(8, new byte[] {3, (byte) 240}, false));
                    return;
                }
                channel = held;
                channel.links.add(link);
                for (byte[] frame : channel.held) {
                    out.write(frame);
                }
                channel.held.clear();
            }
            link.setSoTimeout(30000);
            while (true) {
                int opcode;
                try {
                    opcode = read(in, payload);
                } catch (SocketTimeoutException quiet) {
                    synchronized (channels) {
                        out.write(frame(9, new byte[0], false));
                    }
                    continue;
                }
                if (opcode == 8) {
                    return;
                } else if (opcode == 9) {
                    synchronized (channels) {
                        out.write(frame(10, payload.toByteArray(), false));
                    }
                } else if (opcode == 1 && new JSONObject(payload.toString(StandardCharsets.UTF_8)).optBoolean("delete")) {
                    synchronized (channels) {
                        channels.remove(name, channel);
                    }
                    return;
                } else if (opcode < 3) {
                    pass(channel, link, frame(opcode, payload.toByteArray(), false));
                }
            }
        } catch (Exception e) {
            // The link ended.
        } finally {
            if (channel != null) {
                synchronized (channels) {
                    if (channel.links.remove(link)) {
                        for (Socket other : channel.links) {
                            try {
                                other.close();
                            } catch (IOException ignored) {
                            }
                        }
                        channel.links.clear();
                        channel.held.clear();
                    }
                    if (channel.pairing) {
                        channels.remove(name, channel);
                    }
                }
            }
        }
    }

    // Hands a frame to the channel's other link, or holds it until that link comes.
    private void pass(Channel channel, Socket from, byte[] frame) throws IOException {
        synchronized (channels) {
            for (Socket to : channel.links) {
                if (to != from) {
                    to.getOutputStream().write(frame);
                    return;
                }
            }
            channel.held.add(frame);
        }
    }

    /** One frame: its payload (unmasked) into payload; answers its opcode. */
    static int read(DataInputStream in, ByteArrayOutputStream payload) throws IOException {
        int first = in.readUnsignedByte(), second = in.readUnsignedByte();
        long length = second & 0x7f;
        if (length == 126) {
            length = in.readUnsignedShort();
        } else if (length == 127) {
            length = in.readLong();
        }
        if (length < 0 || length > 2 * 1024 * 1024) {
            throw new IOException("a frame of " + length + " bytes");
        }
        byte[] mask = new byte[4];
        if ((second & 0x80) != 0) {
            in.readFully(mask);
        }
        byte[] bytes = new byte[(int) length];
        in.readFully(bytes);
        payload.reset();
        for (int i = 0; i < bytes.length; i++) {
            payload.write(bytes[i] ^ mask[i % 4]);
        }
        return first & 0x0f;
    }

    /** A whole frame of the payload (a client's masked, a server's not). */
    static byte[] frame(int opcode, byte[] payload, boolean masked) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        int bit = masked ? 0x80 : 0;
        if (payload.length < 126) {
            frame.write(bit | payload.length);
        } else if (payload.length < 0x10000) {
            frame.write(bit | 126);
            frame.write(payload.length >>> 8);
            frame.write(payload.length);
        } else {
            frame.write(bit | 127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) ((long) payload.length >>> 8 * i));
            }
        }
        byte[] mask = new byte[4];
        if (masked) {
            new SecureRandom().nextBytes(mask);
            frame.writeBytes(mask);
        }
        for (int i = 0; i < payload.length; i++) {
            frame.write(payload[i] ^ mask[i % 4]);
        }
        return frame.toByteArray();
    }

    /** A request's or an answer's head, read up to its blank line. */
    static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            head.append((char) c);
        }
        return head.toString();
    }
}
