package host;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import com.altevio.ghostmessaging.DeskService;

import unnamed.ByteUtils;
import unnamed.CryptoUtils;
import unnamed.FrameWriter;
import unnamed.PairingCodes;
import unnamed.PairingServer;
import unnamed.SessionCipher;

/**
 * A paired computer's desk program, for the tests and the console: the pairing code it shows, and
 * its end of the local link to DeskService (length-prefixed frames, type 1 plain, type 2 sealed)
 * or of the relay link (the same frames as WebSocket binary frames, through host.DeskRelay; Java-WebSocket's client):
 * the pairing handshake as the code's holder, the six digits it shows, its requests and what it gets.
 */
public final class DeskComputer {
    public final KeyPair codeKey = CryptoUtils.generateKeyPair();
    public final byte[] codeSecret = "sixteen byte key".getBytes(StandardCharsets.UTF_8);
    public SessionCipher cipher;
    /** What runs while a frame is on its way (the phone's side may wait on its main thread); null: the read waits. */
    public Runnable idle;
    public Socket socket;
    public byte[] pairingKey;
    /** The relay its code names (null: none), how its link goes (local or relay), and whether it confirmed the pairing. */
    public String relay;
    public String via = "local";
    public boolean paired;
    private BufferedInputStream raw;
    private DataInputStream in;
    private FrameWriter out;
    private WebSocketClient link;
    /** The relay link's binary frames as they come; END once it ends. */
    private BlockingQueue<byte[]> frames;
    private static final byte[] END = new byte[0];
    private int requests;

    /** The code it shows: its key, a secret, its name, the mode and its relay (if any). */
    public String code(String mode) throws Exception {
        JSONObject body = new JSONObject().put("n", "Work laptop").put("m", mode)
                .put("k", Base64.getEncoder().encodeToString(CryptoUtils.encodePublic(codeKey.getPublic())))
                .put("s", Base64.getEncoder().encodeToString(codeSecret)).putOpt("r", relay);
        return "GHOSTPAIR1:" + Base64.getUrlEncoder().encodeToString(body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The pairing id both sides derive from the code's secret. */
    public String pendingId() {
        return PairingCodes.toHex(Arrays.copyOf(PairingCodes.deriveWithSalt("pairing id", codeSecret), 8));
    }

    /** Connects to DeskService's local server on this machine. */
    public void connect(int port, Runnable idle) throws IOException {
        this.idle = idle;
        via = "local";
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        raw = new BufferedInputStream(socket.getInputStream());
        in = new DataInputStream(raw);
        out = new FrameWriter(1, socket.getOutputStream());
    }

    /** Dials the relay as the phone does, <relay>/<channel> and the token first: the pairing's channel, once paired its own. */
    public void dial(Runnable idle) throws Exception {
        String channel = paired ? PairingCodes.relayChannelId(pairingKey)
                : PairingCodes.toHex(Arrays.copyOf(PairingCodes.deriveWithSalt("relay channel", codeSecret), 16));
        URI uri = URI.create(relay + "/" + channel);
        BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        link = new WebSocketClient(uri) {
            @Override
            public void onMessage(ByteBuffer frame) {
                frames.add(Arrays.copyOfRange(frame.array(), frame.arrayOffset() + frame.position(), frame.arrayOffset() + frame.limit()));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                frames.add(END);
            }

            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String text) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        link.setDaemon(true);
        if (!link.connectBlocking(10, TimeUnit.SECONDS)) {
            throw new IOException("the relay did not take the link to " + uri);
        }
        this.idle = idle;
        this.frames = frames;
        via = "relay";
        socket = link.getSocket();
        String token = PairingCodes.toHex(paired ? PairingCodes.deriveKey("relay token", pairingKey) : PairingCodes.deriveWithSalt("relay token", codeSecret));
        link.send(new JSONObject().put("token", token).put("pair", !paired).toString());
    }

    /**
     * Links to DeskService's local server while the phone has one on the network (else, with no relay, once it
     * has), or through its relay; then the handshake (the code's until paired, then the pairing's) and ready:
     * answers the phone's.
     */
    public JSONObject open(DeskService desk, Runnable idle) throws Exception {
        // The last link's keys go with it; pair keeps the new ones once its handshake is done.
        cipher = null;
        if (desk.localServer == null && relay != null) {
            dial(idle);
        } else {
            PairingServer server;
            for (int i = 0; (server = desk.localServer) == null && i < 100; i++) {
                Thread.sleep(100);
            }
            if (server == null) {
                throw new IOException("DeskService does not listen on the local network");
            }
            connect(server.localPort, idle);
        }
        try {
            pair(paired ? null : codeSecret);
            send(new JSONObject().put("t", "ready").put("name", "Desk PC"));
            return receive();
        } catch (Exception e) {
            // A failed link is closed, or the relay would join the next one to it (and hand it the old handshake).
            socket.close();
            throw e;
        }
    }

    // A frame on its link: length-prefixed on the local one, a WebSocket binary frame on the relay's.
    private void write(byte[] frame) throws IOException {
        if (via.equals("local")) {
            out.invoke(frame);
        } else {
            link.send(frame);
        }
    }

    private static byte[] ecdh(PrivateKey mine, byte[] theirs) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(mine);
        agreement.doPhase(CryptoUtils.decodePublic(theirs), true);
        return agreement.generateSecret();
    }

    private byte[] frame() throws Exception {
        if (via.equals("relay")) {
            // The relay's frames as the client got them, waited for as the local link's are; END: the link ended.
            byte[] frame;
            for (int i = 0; (frame = idle == null ? frames.take() : frames.poll(10, TimeUnit.MILLISECONDS)) == null; i++) {
                if (i == 1000) {
                    throw new SocketTimeoutException("no frame from the relay");
                }
                idle.run();
            }
            if (frame == END) {
                throw new EOFException("the relay closed the link");
            }
            return frame;
        }
        socket.setSoTimeout(idle == null ? 0 : 10);
        for (int i = 0; idle != null; i++) {
            try {
                raw.mark(1);
                if (raw.read() < 0) {
                    throw new EOFException();
                }
                raw.reset();
                break;
            } catch (SocketTimeoutException wait) {
                if (i == 1000) {
                    throw wait;
                }
                idle.run();
            }
        }
        socket.setSoTimeout(idle == null ? 0 : 10000);
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    /**
     * The pairing handshake with the code's secret (another one: an intruder's); the phone's key arrives in the reply.
     * Null: the handshake of the pairing it has (its id, its key).
     */
    public void pair(byte[] secret) throws Exception {
        KeyPair mine = CryptoUtils.generateKeyPair();
        byte[] nonce = new byte[16];
        nonce[0] = 7;
        String id = secret != null ? pendingId() : PairingCodes.toHex(Arrays.copyOf(PairingCodes.deriveKey("id", pairingKey), 8));
        write(ByteUtils.concatBytes(new byte[] {1}, new JSONObject().put("v", 1).put("id", id).put("pair", secret != null)
                .put("n", Base64.getEncoder().encodeToString(nonce))
                .put("e", Base64.getEncoder().encodeToString(CryptoUtils.encodePublic(mine.getPublic())))
                .toString().getBytes(StandardCharsets.UTF_8)));
        byte[] frame = frame();
        if (frame[0] != 1) {
            throw new IOException("the phone's reply is a frame of type " + frame[0]);
        }
        JSONObject reply = new JSONObject(new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8));
        if (secret != null) {
            byte[] phoneKey = Base64.getDecoder().decode(reply.getString("k"));
            byte[] deskKey = CryptoUtils.encodePublic(codeKey.getPublic());
            pairingKey = CryptoUtils.combine(CryptoUtils.combine(CryptoUtils.hashPair(phoneKey, deskKey),
                    ByteUtils.concatBytes(ecdh(codeKey.getPrivate(), phoneKey), secret)),
                    ByteUtils.concatBytes(PairingCodes.DESKTOP_INFO, new byte[] {1}));
        }
        byte[] key = CryptoUtils.deriveKey(ByteUtils.concatBytes(nonce, Base64.getDecoder().decode(reply.getString("n"))),
                ByteUtils.concatBytes(pairingKey, ecdh(mine.getPrivate(), Base64.getDecoder().decode(reply.getString("e")))));
        SessionCipher done = new SessionCipher();
        done.sendKey = CryptoUtils.deriveKey(key, ByteUtils.concatBytes("d2p".getBytes(StandardCharsets.UTF_8), new byte[] {1}));
        done.receiveKey = CryptoUtils.deriveKey(key, ByteUtils.concatBytes("p2d".getBytes(StandardCharsets.UTF_8), new byte[] {1}));
        cipher = done;
    }

    /** The six digits it shows, from the key it worked out (the phone shows the same). */
    public String digits() {
        byte[] digits = PairingCodes.deriveKey("code", pairingKey);
        long number = ((digits[0] & 0xffL) << 24 | (digits[1] & 0xffL) << 16 | (digits[2] & 0xffL) << 8 | digits[3] & 0xffL) % 1000000L;
        return String.format("%06d", number);
    }

    public void send(JSONObject message) throws Exception {
        write(ByteUtils.concatBytes(new byte[] {2}, cipher.encrypt(message.toString())));
    }

    /** Sends a request (args null: none); answers its id. */
    public int request(String method, JSONObject args) throws Exception {
        send(new JSONObject().put("t", "req").put("id", ++requests).put("m", method).put("a", args));
        return requests;
    }

    public JSONObject receive() throws Exception {
        byte[] frame = frame();
        if (frame[0] != 2) {
            throw new IOException("the phone sent a frame of type " + frame[0]);
        }
        byte[] nonce = new byte[12];
        for (int i = 0; i < 8; i++) {
            nonce[11 - i] = (byte) (cipher.counter >>> (8 * i));
        }
        cipher.counter++;
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipher.receiveKey, "AES"), new GCMParameterSpec(128, nonce));
        aes.updateAAD(PairingCodes.PAIR_KEY_INFO);
        return new JSONObject(new String(aes.doFinal(frame, 1, frame.length - 1), StandardCharsets.UTF_8));
    }
}
