/*
 * Runs an encrypted link to a computer. handleIncoming sends each frame, by its first byte, to a
 * plaintext handshake (1) or an AES-GCM message (2), and sendMessage and sendEvent send JSON as
 * type-2 frames. The handshake takes a pre-shared key from the live pairing session or the stored
 * pairing record, mixes it with an ephemeral key agreement and both nonces, and sets cipherState.
 * Requests are accepted only after a "ready" exchange. A proposed rekey waits in pendingKey,
 * becomes the record's nextKey on "ready", and becomes activeKey on "rekeyed" or on a handshake
 * whose digest matches it. Most bad or out-of-order input closes the session.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/** Handshake and encrypted message layer for one connection. */
public final class SecureLinkSession {

    public final String localName;
    public final MessageSender sender;
    /**
     * Supplies the 16-byte local nonce sent in the handshake reply.
     */
    public final SecureRandom random = new SecureRandom();

    /**
     * Stopped by close(). Nothing else in this class reads it.
     */
    public volatile Transport transport;
    public volatile boolean paired;     // true when the peer connected in order to pair
    /**
     * Set to the hello's id once a key is found. Later used to look up the stored pairing for mode
     * and rekey updates.
     */
    public volatile String remoteId = "";
    public volatile String remoteName = "";
    /**
     * Set by the first decrypted "ready" message. A second "ready" closes the session, and so does
     * any other message type that arrives before it.
     */
    public volatile boolean ready;
    /**
     * Makes close() tear down only once. It is also checked before sending and before handling
     * input.
     */
    public volatile boolean closed;

    /**
     * Null until the handshake succeeds. An encrypted frame before then closes the session, and so
     * does a second handshake frame after it.
     */
    public SessionCipher cipherState;
    /**
     * Held around both encrypting and sending in sendMessage, so two callers cannot interleave
     * those steps.
     */
    public final Object lock = new Object();
    /**
     * Copied to the stored record's nextKey on "ready". Its presence is checked before promoting
     * on "rekeyed".
     */
    public byte[] pendingKey;          // proposed rekey for the next link
    /**
     * True only for a non-pairing handshake whose hello carried r = 1.
     */
    public boolean rekeyPending;

    public SecureLinkSession(String localName, MessageSender sender) {
        this.localName = localName;
        this.sender = sender;
    }

    /**
     * Safe to call more than once. A pairing session still held by this link in the "code" state
     * goes back to "waiting". The transport is then stopped, and any failure there is ignored.
     */
    public void close() {
        if (closed) return;
        closed = true;
        ready = false;
        Desk.listeners.remove(this);
        PairingSession sess = Desk.session;
        if (sess != null && sess.linkSession == this && sess.state.equals("code")) {
            sess.linkSession = null;
            sess.accepted = false;
            sess.confirmed = false;
            sess.state = "waiting";
        }
        Desk.postUiRefresh();
        try {
            Transport t = transport;
            if (t != null) t.stop();
        } catch (Exception ignored) {}
    }

    // ---------- outgoing ----------

    /** Push an event to the paired computer. */
    public void sendEvent(String eventName, JSONObject args) {
        try {
            // Events are dropped silently before the "ready" exchange completes and after close.
            if (!ready || closed) return;
            JSONObject msg = new JSONObject().put("t", "ev").put("m", eventName);
            if (args != null) msg.put("a", args);
            sendMessage(msg);
        } catch (JSONException e) {
            // Rethrows the checked JSONException unchecked through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    public void sendMessage(JSONObject obj) {
        // With no cipher yet (before the handshake), the message is dropped.
        SessionCipher cipher = cipherState;
        if (cipher == null) return;
        synchronized (lock) {
            if (closed) return;
            try {
                // The frame is type byte 2 followed by the output of SessionCipher.encrypt.
                sender.send(ByteJoiner.concat(new byte[]{2}, cipher.encrypt(obj.toString())));
            } catch (Exception e) {
                // Any encryption or send failure ends the session.
                close();
            }
        }
    }

    // ---------- incoming ----------

    public void handleIncoming(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        if (closed) return;
        // A frame must be 1 byte to 1 MiB (1048576 = 1024 × 1024 bytes). Anything else ends the
        // session.
        if (data.length == 0 || data.length > 1048576) { close(); return; }
        // The body is everything after the type byte, so a 1-byte frame gives an empty body.
        byte[] body = ByteJoiner.copyRange(data, 1, data.length);
        switch (data[0]) {
            case 1: handleHandshake(body); break;
            case 2: handleEncrypted(body); break;
            default: close();
        }
    }

    private void handleHandshake(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        // Only one handshake is allowed per session, so a repeat frame ends it.
        if (cipherState != null) { close(); return; }
        HandshakeError err = new HandshakeError(3, this);
        JSONObject hello;
        try {
            hello = new JSONObject(new String(data, TextEncoding.CHARSET));
        } catch (Exception e) { close(); return; }
        // The version must be exactly 1. A missing v reads as 0 through optInt and also fails.
        if (hello.optInt("v") != 1) { err.fail("version"); return; }
        String peerId = hello.optString("id");
        boolean wantPair = hello.optBoolean("pair", false);
        byte[] peerNonce;
        // A Base64 error or a wrong length closes the link. The nonce must be 16 bytes and the
        // public key 33 bytes.
        try { peerNonce = Base64.getDecoder().decode(hello.optString("n")); }
        catch (Exception e) { close(); return; }
        if (peerNonce.length != 16) { close(); return; }
        byte[] peerPublic;
        try { peerPublic = Base64.getDecoder().decode(hello.optString("e")); }
        catch (Exception e) { close(); return; }
        if (peerPublic.length != 33) { close(); return; }

        NativeLibEntry pairOffer = null;
        // A pairing request gets a key only if the current pairing session has this id, is
        // unfinished, and is waiting or showing a code. Any earlier link is detached and closed so
        // the new link takes over.
        if (wantPair) {
            PairingSession p = Desk.session;
            if (p != null && p.pairingId.equals(peerId) && !p.isFinished()
                    && (p.state.equals("waiting") || p.state.equals("code"))) {
                SecureLinkSession prior = p.linkSession;
                p.linkSession = null;
                p.accepted = false;
                p.confirmed = false;
                p.state = "waiting";
                if (prior != null) prior.close();
                pairOffer = new NativeLibEntry(17, p.seedKey, p.publicKey);
            }
        }

        // When g is present, it is compared with 4-byte digests of the stored keys to choose which
        // key the peer holds.
        String claimDigest = hello.has("g") ? hello.optString("g") : null;
        byte[] psk;
        // Pairing uses the session's seed. An unmatched pairing request leaves psk null.
        if (wantPair) {
            psk = pairOffer != null ? (byte[]) pairOffer.seed : null;
        } else {
            Desk desk = Desk.INSTANCE;
            // The stored record is read and changed under the Desk lock, the same lock the later
            // rekey writes use.
            synchronized (desk) {
                PairedComputer record = Desk.pairings.get(peerId);
                if (record == null) {
                    psk = null;
                } else {
                    byte[] before = (byte[]) record.keys.activeKey;
                    byte[] baseKey = (byte[]) record.keys.baseKey;
                    if (claimDigest == null) {
                        // no digest sent: only the base key is accepted, and only before any rotation
                        psk = before == null ? baseKey : null;
                    } else {
                        // The digest is the first 4 bytes of derive("gen", key) run through
                        // Codec.encode. The current key is activeKey, or baseKey before any
                        // rotation.
                        String activeDigest = Codec.encode(Arrays.copyOf(Codec.derive("gen", before != null ? before : baseKey), 4));
                        if (claimDigest.equals(activeDigest)) {
                            psk = before != null ? before : baseKey;
                        } else {
                            // A digest of nextKey commits the rotation here. Example: with
                            // activeKey null, nextKey N and g = digest(N), the result is activeKey
                            // N, nextKey null and psk N.
                            byte[] candidate = (byte[]) record.keys.nextKey;
                            if (candidate != null && claimDigest.equals(Codec.encode(Arrays.copyOf(Codec.derive("gen", candidate), 4)))) {
                                // confirm the rotation
                                record.keys.activeKey = candidate;
                                record.keys.nextKey = null;
                                psk = candidate;
                            } else {
                                psk = null;
                            }
                        }
                    }
                    // This is a reference comparison. Only the promotion branch replaces
                    // activeKey, so pairings are saved only in that case.
                    if (record.keys.activeKey != before) desk.savePairings();
                }
            }
        }
        // An unknown peer, a stale digest and an unmatched pairing request all end here.
        if (psk == null) { err.fail("unknown"); return; }

        // Each handshake gets a fresh ephemeral key pair and a fresh local nonce.
        KeyPair kp = KeyAgreement.generateKeyPair();
        byte[] localNonce = new byte[16];
        random.nextBytes(localNonce);
        byte[] shared = Codec.agree(kp.getPrivate(), peerPublic);
        Attribute keys;
        // A failed agreement returns null, which closes the session below.
        if (shared == null) keys = null;
        else {
            // The transcript hash combines both nonces (peer first) with psk followed by the
            // shared secret. Each direction key then hashes that result with its own label (d2p or
            // p2d) plus byte 1.
            byte[] t = KeyAgreement.hash(ByteJoiner.concat(peerNonce, localNonce), ByteJoiner.concat(psk, shared));
            byte[] d2p = KeyAgreement.hash(t, ByteJoiner.concat("d2p".getBytes(TextEncoding.CHARSET), new byte[]{1}));
            byte[] p2d = KeyAgreement.hash(t, ByteJoiner.concat("p2d".getBytes(TextEncoding.CHARSET), new byte[]{1}));
            keys = new Attribute(d2p, p2d);
        }
        if (keys == null) { close(); return; }
        byte[] sendKey = (byte[]) keys.sendKey;
        byte[] recvKey = (byte[]) keys.receiveKey;

        SessionCipher newCipher = new SessionCipher();
        newCipher.sendKey = sendKey;
        newCipher.receiveKey = recvKey;
        // From here on the session counts as keyed, so any later handshake frame is refused.
        cipherState = newCipher;
        remoteId = peerId;
        paired = wantPair;
        // A rekey is offered only on an ordinary reconnect, never during pairing.
        rekeyPending = !wantPair && hello.optInt("r") == 1;
        if (rekeyPending) {
            // Recomputes the same agreement and transcript, then derives the next key by HKDF over
            // psk, with a salt labelled "next". A null result leaves pendingKey null, and the
            // "ready" step then skips storing it.
            byte[] shared2 = Codec.agree(kp.getPrivate(), peerPublic);
            byte[] nk;
            if (shared2 == null) nk = null;
            else {
                byte[] t2 = KeyAgreement.hash(ByteJoiner.concat(peerNonce, localNonce), ByteJoiner.concat(psk, shared2));
                byte[] salt = KeyAgreement.hash(t2, ByteJoiner.concat("next".getBytes(TextEncoding.CHARSET), new byte[]{1}));
                nk = Codec.hkdf(psk, salt, "ghost-desk link v2".getBytes(TextEncoding.CHARSET));
            }
            pendingKey = nk;
        }

        // The reply goes out in plaintext as a type-1 frame. It holds the version, the local nonce
        // and the local public key, plus the pairing public key when pairing and r = 1 when a
        // rekey was proposed.
        JSONObject reply = new JSONObject()
                .put("v", 1)
                .put("n", Base64.getEncoder().encodeToString(localNonce))
                .put("e", Base64.getEncoder().encodeToString(KeyAgreement.encode(kp.getPublic())));
        if (pairOffer != null) reply.put("k", Base64.getEncoder().encodeToString((byte[]) pairOffer.publicKey));
        if (rekeyPending) reply.put("r", 1);
        sender.send(ByteJoiner.concat(new byte[]{1}, reply.toString().getBytes(TextEncoding.CHARSET)));
    }

    private void handleEncrypted(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, JSONException {
        SessionCipher cipher = cipherState;
        if (cipher == null) { close(); return; }
        String text;
        // Locks the cipher so concurrent frames read and advance receiveCounter one at a time.
        synchronized (cipher) {
            try {
                Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
                SecretKeySpec spec = new SecretKeySpec((byte[]) cipher.receiveKey, "AES");
                // Example: counter 5 gives eleven zero bytes then 5. Counter 256 puts 1 at index
                // 10 and 0 at index 11. The first 4 bytes are always zero.
                long counter = cipher.receiveCounter;
                // 12-byte nonce: the receive counter, big-endian, in the last 8 bytes
                byte[] iv = new byte[12];
                for (int i = 0; i < 8; i++) {
                    iv[11 - i] = (byte) (counter >>> i * 8);
                }
                aes.init(Cipher.DECRYPT_MODE, spec, new GCMParameterSpec(128, iv));
                // Decryption also authenticates Codec.ASSOCIATED_DATA, so the sender must have
                // used the same associated data.
                aes.updateAAD(Codec.ASSOCIATED_DATA);
                byte[] plain = aes.doFinal(data);
                text = new String(plain, TextEncoding.CHARSET);
                // The counter advances only after a successful decrypt, so a failed frame leaves
                // it unchanged before the session closes.
                cipher.receiveCounter += 1L;
            } catch (Exception e) {
                // Any decrypt or tag failure becomes null and closes the session below.
                text = null;
            }
        }
        if (text == null) { close(); return; }
        JSONObject msg;
        try { msg = new JSONObject(text); } catch (Exception e) { close(); return; }
        if (Strings.same(msg.optString("t"), "ready")) {
            if (ready) { close(); return; }
            ready = true;
            remoteName = StringUtils.truncate(60, msg.optString("name"));
            JSONObject reply = new JSONObject().put("t", "ready");
            // this device's name, falling back to the model
            String dn;
            try {
                String s = Settings.Global.getString(Desk.requireContext().getContentResolver(), "device_name");
                // A blank or missing device_name falls back to the model. If the settings lookup
                // throws, "Phone" is used when the model is null.
                dn = s != null && !StringUtils.isBlank(s) ? s : null;
                if (dn == null) dn = Build.MODEL;
            } catch (Exception e) { dn = Build.MODEL == null ? "Phone" : Build.MODEL; }
            reply.put("name", dn);
            String av;
            try {
                PackageInfo pi = Desk.requireContext().getPackageManager().getPackageInfo(Desk.requireContext().getPackageName(), 0);
                av = pi.versionName != null ? pi.versionName : "";
            } catch (Exception e) { av = ""; }
            reply.put("app", av);
            reply.put("proto", 1);
            // mode of the pairing
            Desk desk = Desk.INSTANCE;
            String mode;
            // A pairing link reports the live pairing session's mode, and a reconnect reports the
            // stored pairing's mode. Either one defaults to "both".
            if (paired) {
                PairingSession sess = Desk.session;
                mode = sess != null ? sess.mode : "both";
                if (mode == null) mode = "both";
            } else {
                synchronized (desk) {
                    PairedComputer p = Desk.pairings.get(remoteId);
                    mode = p != null ? p.mode : null;
                    if (mode == null) mode = "both";
                }
            }
            reply.put("mode", mode);
            byte[] pending = pendingKey;
            // The rekey is stored only as nextKey, and only when the handshake proposed it, this
            // "ready" also carries r = 1, and a key was derived. activeKey changes later, on
            // "rekeyed" or on a matching handshake digest.
            if (rekeyPending && msg.optInt("r") == 1 && pending != null) {
                String id = remoteId;
                synchronized (desk) {
                    PairedComputer p = Desk.pairings.get(id);
                    if (p != null) {
                        p.keys.nextKey = pending;
                        desk.savePairings();
                    }
                }
                reply.put("r", 1);
            }
            // The reply is sent before Desk handles the "ready" message.
            sendMessage(reply);
            desk.handleMessage(this, "ready", msg);
            return;
        }
        // Any message other than "ready" that arrives before the "ready" exchange ends the
        // session.
        if (!ready) { close(); return; }
        String type = msg.optString("t");
        if (type == null) { close(); return; }
        switch (type) {
            case "req":
                int cid = msg.optInt("id");
                // Links opened for pairing cannot run requests. They get a failed "res" with the
                // same id instead.
                if (paired) {
                    JSONObject reply = new JSONObject().put("t", "res").put("id", cid).put("ok", false).put("e", "Not paired yet");
                    sendMessage(reply);
                    return;
                }
                // A missing m reads as an empty string and falls through to the default executor.
                String name = msg.optString("m");
                JSONObject args = msg.optJSONObject("a");
                if (args == null) args = new JSONObject();
                RequestHandler handler = new RequestHandler(cid, this, name, args);
                // Each request is routed to its own executor with a task kind. Only ping runs on
                // the calling thread.
                switch (name) {
                    case "ping":
                        handler.handlePing();
                        return;
                    case "send":
                        Desk.sendExecutor.execute(new RequestTask(handler, 1));
                        return;
                    case "translate":
                        Desk.translateExecutor.execute(new RequestTask(handler, 2));
                        return;
                    case "part":
                    case "photo":
                        Desk.mediaExecutor.execute(new RequestTask(handler, 4));
                        return;
                    case "archivedCount":
                    case "conversationsPage":
                    case "conversations":
                        Desk.conversationExecutor.execute(new RequestTask(handler, 0));
                        return;
                    default:
                        Desk.requestExecutor.execute(new RequestTask(handler, 3));
                        return;
                }
            case "ev":
                // The event goes to Desk with an empty args object when a is absent or is not an
                // object.
                Desk.INSTANCE.handleMessage(this, msg.optString("m"), msg.optJSONObject("a") != null ? msg.optJSONObject("a") : new JSONObject());
                return;
            case "rekeyed":
                // If this session proposed a rekey, the stored nextKey is promoted to activeKey
                // and saved. With no stored nextKey, nothing changes.
                if (pendingKey != null) {
                    Desk desk = Desk.INSTANCE;
                    String rid = remoteId;
                    synchronized (desk) {
                        PairedComputer p = Desk.pairings.get(rid);
                        if (p != null) {
                            byte[] nk = (byte[]) p.keys.nextKey;
                            if (nk != null) {
                                p.keys.activeKey = nk;
                                p.keys.nextKey = null;
                                desk.savePairings();
                            }
                        }
                    }
                }
                return;
            default:
                // An unknown message type ends the session.
                close();
        }
    }

    /**
     * Throws any Throwable without declaring it, by casting it to the inferred unchecked type T.
     * The RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
