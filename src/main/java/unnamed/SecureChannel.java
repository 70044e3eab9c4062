/*
 * Runs one encrypted connection with a desktop peer over a transport that delivers whole frames,
 * each starting with a type byte. A type-1 frame is the handshake. It takes a pairing secret from
 * the pending Desk pairing session or a stored pairing, runs ECDH with a fresh key pair, derives
 * one key per direction, and replies in clear. Type-2 frames are AES-GCM messages: "ready" must
 * come first, then "ev" events and "req" requests are dispatched to Desk. Replies go out through
 * sendEncrypted, and any protocol violation calls close, which is idempotent.
 */
package unnamed;

import android.os.Build;
import android.provider.Settings;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

public final class SecureChannel {
    /**
     * Receives every outgoing frame as one byte array: header 1 for the handshake reply, header 2
     * for encrypted messages.
     */
    public final Function1 outbox;
    public final SecureRandom random;

    /**
     * Set from the handshake's "pair" flag. While true, requests are refused with "Not paired
     * yet", and the reply mode comes from the pending pairing session.
     */
    public volatile boolean paired;
    public volatile boolean connected;
    public volatile boolean closed;

    public volatile Transport transport;
    /**
     * Set once by a successful handshake. A second handshake frame finds it non-null and closes
     * the channel.
     */
    public SessionCipher session;

    public volatile String peerId;
    public volatile String deviceName;
    public final String localName;
    /**
     * Serializes sendEncrypted, so only one frame at a time is encrypted and handed to outbox, and
     * none after close.
     */
    public final Object sendLock;

    public SecureChannel(String localName,
                         Function1 outbox) {
        this.localName = localName;
        this.outbox = outbox;
        this.random = new SecureRandom();
        this.peerId = "";
        this.deviceName = "";
        this.sendLock = new Object();
    }

    public final void close() {
        PairingSession pendingSession;
        // Repeated calls return here, so listeners, the pairing session and the transport are
        // released only once.
        if (closed) {
            return;
        }
        closed = true;
        connected = false;
        Desk.listeners.remove(this);
        pendingSession = Desk.session;
        if (pendingSession != null) {
            // Only a pairing session still in "code" phase for this connection is reset to
            // "waiting" with both confirmations cleared, so a new connection can take it over.
            if (pendingSession.connection == this && pendingSession.phase.equals("code")) {
                pendingSession.connection = null;
                pendingSession.mine = false;
                pendingSession.theirs = false;
                pendingSession.phase = "waiting";
            }
        }
        Desk.postUiRefresh();
        // Errors closing the transport are ignored, because the channel is already marked closed.
        try {
            Transport current = transport;
            if (current != null) {
                current.close();
            }
        } catch (Exception ignored) {
        }
    }

    public final void sendEvent(String name, JSONObject payload) {

        try {
            // Events are dropped silently before "ready" has been received or after close. The
            // frame is {"t":"ev","m":name,"a":payload}, with "a" left out when payload is null.
            if (connected) {
                if (!closed) {
                    JSONObject jsonObject1 = new JSONObject().put("t", "ev").put("m", name);
                    if (payload != null) {
                        jsonObject1.put("a", (Object)payload);
                    }
                    sendEncrypted(jsonObject1);
                }
            }
        } catch (Throwable throwable2) {
            // Rethrows the throwable unchanged, including the checked JSONException from put,
            // without wrapping it.
            throw rethrow(throwable2);
        }
    }

    public final void onMessage(byte[] bytes) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, JSONException {
        if (closed) {
            return;
        }
        // Frames must be 1 to 1048576 bytes long. Anything else closes the channel before parsing.
        if (bytes.length == 0 || bytes.length > 1048576) {
            close();
            return;
        }
        // The body without the type byte; a 10-byte frame gives a 9-byte body.
        byte[] arrayCopy = ByteUtils.copyRangeBytes(bytes, 1, bytes.length);
        // first byte: 1 = handshake, 2 = encrypted message
        byte frameType = bytes[0];
        if (frameType == 1) {
            // Only one handshake is allowed per channel.
            if (session != null) {
                close();
                return;
            }

            // A version mismatch and an unknown peer are reported through this handler's fail.
            // Malformed JSON or encodings simply close the channel.
            DialogHandler dialogHandler = new DialogHandler(3, this);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(new String(arrayCopy, ud.a));
            } catch (Exception ex) {
                close();
                return;
            }
            if (jsonObject.optInt("v") != 1) {
                dialogHandler.fail("version");
                return;
            }

            String requestedId = jsonObject.optString("id");
            boolean pairRequested = jsonObject.optBoolean("pair", false);
            byte[] peerNonce;
            try {
                peerNonce = Base64.getDecoder().decode(jsonObject.optString("n"));
            } catch (Exception ex) {
                close();
                return;
            }
            byte[] peerPublicKeyBytes;
            try {
                peerPublicKeyBytes = Base64.getDecoder().decode(jsonObject.optString("e"));
            } catch (Exception ex) {
                close();
                return;
            }
            // Exact lengths are required: a 16-byte peer nonce and a 33-byte encoded public key.
            if (peerNonce.length != 16 || peerPublicKeyBytes.length != 33) {
                close();
                return;
            }

            FieldValue pairingHolder = null;
            if (pairRequested) {
                PairingSession pending = Desk.session;
                // A pairing request is honoured only for the matching pending id, before expiry,
                // in phase "waiting" or "code". The session is then detached from any earlier
                // connection, which is closed, and its secret and public key are captured.
                if (pending != null && pending.pendingId.equals(requestedId) && !pending.isExpired()
                        && (pending.phase.equals("waiting") || pending.phase.equals("code"))) {
                    SecureChannel prev = pending.connection;
                    pending.connection = null;
                    pending.mine = false;
                    pending.theirs = false;
                    pending.phase = "waiting";
                    if (prev != null) {
                        prev.close();
                    }

                    byte[] secretBytes = pending.secret;
                    byte[] tokenBytes = pending.publicKey;
                    pairingHolder = new FieldValue(secretBytes, tokenBytes);
                }
            }

            byte[] pairingSecret;
            if (pairRequested) {
                if (pairingHolder != null) {
                    pairingSecret = (byte[]) pairingHolder.first;
                } else {
                    pairingSecret = null;
                }
            } else {
                // A non-pairing handshake uses the key of the stored pairing for this id, read
                // under the Desk lock.
                Desk desk = Desk.INSTANCE;
                synchronized (desk) {
                    PairedComputer pairing = (PairedComputer) Desk.pairings.get(requestedId);
                    pairingSecret = pairing != null ? pairing.key : null;
                }
            }

            // With no pending match and no stored pairing, the peer is reported as "unknown" and
            // no keys are made.
            if (pairingSecret == null) {
                dialogHandler.fail("unknown");
                return;
            }

            // A fresh key pair and a fresh 16-byte nonce are made per handshake, so each session
            // gets new keys even with the same pairing secret.
            KeyPair desktopKeyPair = CryptoUtils.generateKeyPair();
            byte[] phoneNonce = new byte[16];
            random.nextBytes(phoneNonce);
            byte[] desktopInfo = PairingCodes.DESKTOP_INFO;
            PrivateKey desktopPrivateKey = desktopKeyPair.getPrivate();
            PublicKey desktopPublicKey = CryptoUtils.decodePublicKey(peerPublicKeyBytes);
            byte[] sharedSecret = null;
            // If the peer key cannot be decoded, sharedSecret stays null and the channel closes
            // below.
            if (desktopPublicKey != null) {
                KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
                keyAgreement.init(desktopPrivateKey);
                keyAgreement.doPhase(desktopPublicKey, true);
                sharedSecret = keyAgreement.generateSecret();
            }

            FieldValue fieldValue = null;
            if (sharedSecret != null) {
                // The master key is derived from the peer nonce followed by our nonce, together
                // with the pairing secret followed by the ECDH secret. Each direction key is then
                // derived from it with the label "d2p" or "p2d" plus a trailing byte 1.
                byte[] key = CryptoUtils.deriveKey(ByteUtils.concatBytes(peerNonce, phoneNonce), ByteUtils.concatBytes(pairingSecret, sharedSecret));

                byte[] label = "d2p".getBytes(ud.a);
                byte[] desktopToPhoneKey = CryptoUtils.deriveKey(key, ByteUtils.concatBytes(label, new byte[]{1}));
                label = "p2d".getBytes(ud.a);
                byte[] phoneToDesktopKey = CryptoUtils.deriveKey(key, ByteUtils.concatBytes(label, new byte[]{1}));
                fieldValue = new FieldValue(desktopToPhoneKey, phoneToDesktopKey);
            }
            if (fieldValue == null) {
                close();
                return;
            }
            SessionCipher session = new SessionCipher();
            // This side sends with the p2d key and reads with the d2p key, matching the labels
            // used in the derivation.
            session.sendKey = (byte[]) fieldValue.second;
            session.receiveKey = (byte[]) fieldValue.first;
            this.session = session;
            this.peerId = requestedId;
            this.paired = pairRequested;
            // The reply is {"v":1,"n":our nonce,"e":our public key}, plus "k" holding the pending
            // session's public key when pairing. It is sent unencrypted with header 1.
            JSONObject jsonObject2 = new JSONObject().put("v", 1).put("n", Base64.getEncoder().encodeToString(phoneNonce));
            Base64.Encoder b64Encoder = Base64.getEncoder();
            PublicKey localPublicKey = desktopKeyPair.getPublic();
            jsonObject2 = jsonObject2.put("e", b64Encoder.encodeToString(CryptoUtils.encodePublicKey(localPublicKey)));
            if (pairingHolder != null) {
                jsonObject2.put("k", Base64.getEncoder().encodeToString((byte[]) pairingHolder.second));
            }

            Function1 sink = outbox;
            byte[] header = new byte[]{1};
            String json = jsonObject2.toString();
            byte[] jsonBytes = json.getBytes(ud.a);
            sink.invoke(ByteUtils.concatBytes(header, jsonBytes));
            return;
        }
        // Only types 1 and 2 are valid; anything else closes the channel.
        if (frameType != 2) {
            close();
            return;
        }

        SessionCipher session = this.session;
        if (session == null) {
            close();
            return;
        }
        String payload;
        // Locking the session keeps the counter read, the decryption and the increment together.
        // The counter advances only after a frame authenticates, and a bad frame closes the
        // channel instead.
        synchronized (session) {
            try {
                Cipher seed = Cipher.getInstance("AES/GCM/NoPadding");
                byte[] key = (byte[]) session.receiveKey;
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

                // 96-bit nonce: the receive counter, big-endian, in the last 8 bytes
                byte[] nonce = new byte[12];
                // The counter sets the nonce for the next expected frame, so frames must arrive in
                // order.
                long counter = session.counter;

                // For example, counter 258 gives nonce[10] = 1 and nonce[11] = 2, with every other
                // byte 0.
                for (int index = 0; index < 8; index++) {
                    nonce[11 - index] = (byte) (counter >>> (8 * index));
                }

                // Mode 2 is Cipher.DECRYPT_MODE with a 128-bit tag. doFinal throws if the tag or
                // the PAIR_KEY_INFO associated data does not match.
                seed.init(2, secretKeySpec, new GCMParameterSpec(128, nonce));
                seed.updateAAD(PairingCodes.PAIR_KEY_INFO);
                byte[] plain = seed.doFinal(arrayCopy);
                payload = new String(plain, ud.a);
                session.counter += 1L;
            } catch (Exception ex) {
                payload = null;
            }
        }

        if (payload == null) {
            close();
            return;
        }

        JSONObject root1;
        try {
            root1 = new JSONObject(payload);
        } catch (Exception ex) {
            close();
            return;
        }

        String messageType = root1.optString("t");
        boolean readyMessage = Checks.equal(messageType, "ready");
        boolean wasConnected = connected;
        // "ready" must be the first decrypted message, and only once. A repeat closes the channel,
        // and so does any other message before it.
        if (readyMessage) {
            if (wasConnected) {
                close();
                return;
            }
            connected = true;
            String optionalPayload = root1.optString("name");
            // The peer's name is passed through TextUtils2.limit with 60 before it is stored.
            deviceName = TextUtils2.limit(60, optionalPayload);
            JSONObject jsonObject2 = new JSONObject().put("t", "ready");
            String payload1;
            try {
                // The local name is the global device_name setting if it is non-blank, else
                // Build.MODEL. If Build.MODEL is null, getClass below throws, and the catch path
                // falls back to "Phone".
                String value = Settings.Global.getString(Desk.requireContext().getContentResolver(), "device_name");
                if (value != null) {
                    payload1 = value;
                    if (TextUtils2.isBlank(payload1)) {
                        payload1 = null;
                    }
                    if (payload1 == null) {
                        payload1 = Build.MODEL;
                    }
                } else {
                    payload1 = Build.MODEL;
                }
                payload1.getClass();
            } catch (Exception e) {
                payload1 = Build.MODEL;
                if (payload1 == null) {
                    payload1 = "Phone";
                }
            }

            JSONObject jsonObject3 = jsonObject2.put("name", payload1);
            String value2 = "";
            try {
                // The app version name, or an empty string if the package lookup fails or has no
                // version name.
                String versionName = Desk.requireContext().getPackageManager()
                        .getPackageInfo(Desk.requireContext().getPackageName(), 0).versionName;
                if (versionName != null) {
                    value2 = versionName;
                }
            } catch (Exception ignored) {
            }

            JSONObject jsonObject4 = jsonObject3.put("app", value2).put("proto", 1);
            Desk desk = Desk.INSTANCE;
            String mode;
            // The mode comes from the pending pairing session while pairing, or from the stored
            // pairing otherwise. Either way it defaults to "both".
            if (paired) {
                PairingSession pending = Desk.session;
                if (pending != null) {
                    mode = pending.mode;
                    if (mode == null) {
                        mode = "both";
                    }
                } else {
                    mode = "both";
                }
            } else {
                synchronized (desk) {
                    PairedComputer pairing = (PairedComputer) Desk.pairings.get(peerId);
                    if (pairing != null) {
                        mode = pairing.mode;
                    } else {
                        mode = null;
                    }
                }

                if (mode == null) {
                    mode = "both";
                }
            }

            JSONObject jsonObject5 = jsonObject4.put("mode", mode);
            // The ready reply is sent before Desk handles the peer's ready message.
            sendEncrypted(jsonObject5);
            desk.handleMessage(this, "ready", root1);
            return;
        }
        if (!wasConnected) {
            close();
            return;
        }
        if (Checks.equal(messageType, "ev")) {
            Desk desk = Desk.INSTANCE;
            String eventName = root1.optString("m");
            JSONObject action = root1.optJSONObject("a");
            // An event without an "a" object is delivered with an empty JSONObject.
            desk.handleMessage(this, eventName, action == null ? new JSONObject() : action);
            return;
        }
        if (Checks.equal(messageType, "req")) {
            int requestId = root1.optInt("id");
            // While the pairing flag is set, each request gets
            // {"t":"res","id":…,"ok":false,"e":"Not paired yet"} and is not run.
            if (paired) {
                JSONObject jsonObject1 = new JSONObject().put("t", "res").put("id", requestId).put("ok", false).put("e", "Not paired yet");
                sendEncrypted(jsonObject1);
                return;
            }
            String method = root1.optString("m");
            JSONObject action = root1.optJSONObject("a");
            if (action == null) {
                action = new JSONObject();
            }

            RequestTask task = new RequestTask(requestId, this, method, action);
            // Each request method is routed to its own Desk executor. "ping" runs inline on the
            // receiving thread, and unlisted methods go to ioExecutor.
            switch (method) {
                case "part":
                    Desk.workerExecutor.execute(task);
                    break;
                case "send":
                    Desk.stateExecutor.execute(task);
                    break;
                case "conversations":
                case "conversationsPage":
                case "archivedCount":
                    Desk.pollExecutor.execute(task);
                    break;
                case "photo":
                    Desk.workerExecutor.execute(task);
                    break;
                case "ping":
                    task.handle();
                    break;
                case "translate":
                    Desk.relayExecutor.execute(task);
                    break;
                default:
                    Desk.ioExecutor.execute(task);
                    break;
            }
            return;
        }
        // An unrecognised message type after "ready" closes the channel.
        close();
    }

    public final void sendEncrypted(JSONObject message) {
        SessionCipher session = this.session;
        // Before the handshake there are no keys, so messages are silently dropped.
        if (session == null) {
            return;
        }

        synchronized(this.sendLock) {
            // Checked under sendLock, so no frame is handed to outbox once close has set the flag.
            if (!this.closed) {
                try {
                    Function1 sink = this.outbox;
                    byte[] header = new byte[]{2};
                    String text = message.toString();
                    sink.invoke(ByteUtils.concatBytes(header, session.encrypt(text)));
                } catch (Exception ex) {
                    // Any failure while encrypting or delivering closes the channel, rather than
                    // leaving it half-working.
                    this.close();
                }
            }
        }
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, propagates unchanged. The
     * RuntimeException return type lets callers write throw for flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
