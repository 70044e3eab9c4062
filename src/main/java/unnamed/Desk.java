/*
 * Keeps the phone's list of paired computers, drives one pairing session at a time, and routes
 * commands from paired computers to a shared dispatcher. Messages arriving on a SecureChannel go
 * through handleMessage, which moves the session through phases such as waiting, code, done and
 * failed. Once both sides have confirmed, completePairing turns the session into a stored
 * PairedComputer. Stored pairings live in shared preferences as JSON, with each key sealed by
 * AES-GCM under a key held in the Android keystore. appContext must be set, which loadPairings
 * does, before any save. State is static and shared across threads: the pairing map is guarded by
 * the Desk instance's monitor, and UI updates are posted to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Desk {
    /**
     * Set once from the application context in loadPairings; requireContext goes to Failures.fail
     * while it is null.
     */
    public static volatile Context appContext;
    /**
     * Makes loadPairings read the stored list only once; it is read and written under the Desk
     * instance's lock.
     */
    public static boolean loaded;
    /**
     * The single pairing session in progress, or null; readers copy it into a local first, so a
     * concurrent cancel cannot null it partway through a check.
     */
    public static volatile PairingSession session;
    public static volatile Runnable monitor;
    public static volatile Producer link;
    /**
     * Wall-clock time of the last save triggered by dispatch, used to throttle last-seen writes.
     */
    public static long lastSeenSave;
    public static volatile PairingServer server;
    public static final Desk INSTANCE = new Desk();
    /**
     * Pairings by id, in insertion order, so saves write them back in the order they were added.
     * Every access shown goes through a method or block synchronized on the Desk instance.
     */
    public static final LinkedHashMap pairings = new LinkedHashMap<>();
    /**
     * Channels are registered through addIfAbsent, so each channel appears at most once;
     * copy-on-write lets readers iterate while others add.
     */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    /**
     * Relay tickets for pairings removed by a computer; additions lock on the list itself rather
     * than on Desk.
     */
    public static final ArrayList removedPairings = new ArrayList<>();
    /**
     * A single-thread executor runs its tasks one at a time in submission order; the same holds
     * for each newSingleThreadExecutor below.
     */
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService workerExecutor = Executors.newFixedThreadPool(2);
    public static final ExecutorService pollExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService stateExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService sessionExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService relayExecutor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once in the static block; dispatch casts what get returns to CommandDispatcher.
     */
    public static final LazyHolder rpcProvider;

    static {
        DeskFactory factory = new DeskFactory(2);
        rpcProvider = new LazyHolder(factory);
    }

    /**
     * Clears the session before queueing its teardown, so getStatus and incoming messages already
     * see no session while the queued task still holds the old one.
     */
    public static void cancelPairing() {
        PairingSession current = session;
        if (current == null) {
            return;
        }
        session = null;
        sessionExecutor.execute(new SessionTask(current, 1));
        postStateChanged();
        postUiRefresh();
    }

    /**
     * Can be called from any executor thread; the posted task itself runs on the main thread.
     */
    public static void postUiRefresh() {
        MainTask task = new MainTask(2);
        mainHandler.post(task);
    }

    /**
     * Acts only in the code phase: it records the local confirmation, hands the session to the
     * session executor, then refreshes; with no session or in any other phase it does nothing.
     */
    public static void acceptCode() {
        PairingSession current = session;
        if (current == null || !current.phase.equals("code")) {
            return;
        }
        current.mine = true;
        sessionExecutor.execute(new SessionTask(current, 0));
        postUiRefresh();
    }

    public static Context requireContext() {
        Context context = appContext;
        if (context != null) {
            return context;
        }
        Failures.fail("Desk.init was not called");
        return null;
    }

    /**
     * Drops a session only once it has ended in done or failed; a session that is still running is
     * left alone.
     */
    public static void clearFinished() {
        PairingSession current = session;
        if (current == null) {
            return;
        }
        if (!current.phase.equals("done") && !current.phase.equals("failed")) {
            return;
        }
        session = null;
        postStateChanged();
    }

    /**
     * Reading the status can also end a session: a live session whose time ran out is switched to
     * failed here, so the returned map already reports the failure and its message.
     */
    public static Map getStatus() {
        PairingSession current = session;
        if (current == null) {
            return Collections.singletonMap("phase", "none");
        }
        if (!current.phase.equals("done") && !current.phase.equals("failed") && current.isExpired()) {
            current.phase = "failed";
            current.error = "The code ran out. Show a new one on the computer.";
            postStateChanged();
        }
        // Nine entries in a fixed order are passed to JsonMaps.mapOf; null values, such as code
        // outside the code and done phases, go in as they are.
        KeyValue[] entries = new KeyValue[9];
        String phase = current.phase;
        entries[0] = new KeyValue("phase", phase);
        String name = (String) current.offer.name;
        entries[1] = new KeyValue("name", name);
        String mode = current.mode;
        entries[2] = new KeyValue("mode", mode);
        String offered = (String) current.offer.defaultMode;
        entries[3] = new KeyValue("offered", offered);
        String relay = (String) current.offer.relay;
        entries[4] = new KeyValue("relay", relay);
        String code;
        // The code is shown only while it is being compared and after success; in waiting or
        // failed it is null.
        if (!current.phase.equals("code") && !current.phase.equals("done")) {
            code = null;
        } else {
            // six-digit code from the first four bytes of the derived value
            byte[] codeBytes = PairingCodes.deriveKey("code", current.secret);
            // The four bytes form an unsigned big-endian value, reduced mod one million. Example:
            // 0x12 0x34 0x56 0x78 gives 305419896, whose remainder is 419896; smaller remainders
            // are padded at the start to six characters.
            code = StringUtils.padStart(6,
                    String.valueOf(((codeBytes[0] & 0xffL) << 24 | (codeBytes[1] & 0xffL) << 16
                            | (codeBytes[2] & 0xffL) << 8 | 0xffL & codeBytes[3]) % 1000000L));
        }
        entries[5] = new KeyValue("code", code);
        Boolean mine = Boolean.valueOf(current.mine);
        entries[6] = new KeyValue("mine", mine);
        Boolean theirs = Boolean.valueOf(current.theirs);
        entries[7] = new KeyValue("theirs", theirs);
        String error = current.error;
        entries[8] = new KeyValue("error", error);
        return JsonMaps.mapOf(entries);
    }

    public static void postStateChanged() {
        MainTask task = new MainTask(1);
        mainHandler.post(task);
    }

    /**
     * Reverses encrypt: it takes the first 12 bytes as the GCM IV with a 128-bit tag and decrypts
     * the rest with the keystore key; a changed byte or a different key makes doFinal throw
     * instead of returning data.
     */
    public static byte[] decrypt(String encoded) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // layout: 12-byte IV followed by ciphertext and tag
        byte[] data = Base64.getDecoder().decode(encoded);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, getWrapKey(), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }

    public static String encrypt(byte[] plain) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 1 is ENCRYPT_MODE with no IV given, so the cipher picks a fresh IV on each call; it
        // is read back and prepended so that decrypt can find it.
        cipher.init(1, getWrapKey());
        Base64.Encoder encoder = Base64.getEncoder();
        byte[] iv = cipher.getIV();
        byte[] sealed = cipher.doFinal(plain);
        // The output is Base64 of the IV followed by the ciphertext with its tag at the end, the
        // layout decrypt expects.
        return encoder.encodeToString(ByteUtils.concatBytes(iv, sealed));
    }

    /**
     * Returns the AES key stored under the alias, creating a 256-bit GCM key with no padding the
     * first time. A generated key is kept in the keystore under that alias, so later calls load
     * the same key.
     */
    public static SecretKey getWrapKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey("ghost_desk_wrap", null);
        if (key != null) {
            return key;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 combines PURPOSE_ENCRYPT and PURPOSE_DECRYPT.
        generator.init(new KeyGenParameterSpec.Builder("ghost_desk_wrap", 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").setKeySize(256).build());
        return generator.generateKey();
    }

    /**
     * Reads the map values under the Desk lock.
     */
    public final synchronized List listPairings() {
        Collection values = pairings.values();
        return CollectionUtils.toList(values);
    }

    /**
     * Runs a command from a computer. The channel's peerId must name a stored pairing; otherwise
     * Failures.fail is reached and the command does not run. Each call made on a pairing's channel
     * marks that pairing as seen.
     */
    public final Object dispatch(SecureChannel connection, String method, JSONObject params) throws IOException,
            InterruptedException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        PairedComputer pairing;
        synchronized (this) {
            pairing = (PairedComputer) pairings.get(connection.peerId);
        }
        if (pairing != null) {
            long now = System.currentTimeMillis();
            pairing.seen = now;
            // persist the last-seen time at most once a minute
            if (now - lastSeenSave > 60000L) {
                lastSeenSave = now;
                // lastSeenSave starts at 0, so the first call saves. A call 30 s later updates
                // seen only in memory, and a call more than 60 s after the last save writes the
                // whole list again.
                savePairings();
            }
            // Level 2 is Log.VERBOSE; without it, the call skips timing and logging.
            if (!Log.isLoggable("GhostDesk", 2)) {
                return ((CommandDispatcher) rpcProvider.get()).dispatch(method, params);
            }
            // Elapsed realtime is used for the duration because it does not jump when the wall
            // clock is changed.
            long started = SystemClock.elapsedRealtime();
            try {
                Object result = ((CommandDispatcher) rpcProvider.get()).dispatch(method, params);
                Log.v("GhostDesk", method + " " + (SystemClock.elapsedRealtime() - started) + " ms (" + connection.localName + ")");
                return result;
            } catch (Exception e) {
                long elapsed = SystemClock.elapsedRealtime() - started;
                String simpleName = e.getClass().getSimpleName();
                Log.v("GhostDesk", method + " refused after " + elapsed + " ms: " + simpleName);
                // The exception is rethrown unchanged after logging, so callers see the same
                // failure as on the untimed path.
                throw e;
            }
        }
        Failures.fail("This computer is not paired with the phone");
        return null;
    }

    /**
     * paired is true while a channel is still in the pairing handshake, and completePairing sets
     * it false. Several cases branch on it to tell a session channel from the channel of a stored
     * pairing. Unknown types are ignored.
     */
    public final void handleMessage(SecureChannel connection, String type, JSONObject message) {
        PairingSession current = session;
        switch (type) {
            case "cancel":
                // Ignored unless it arrives on this session's own channel and pairing has not
                // already finished.
                if (current == null || current.connection != connection || current.phase.equals("done")) {
                    break;
                }
                current.phase = "failed";
                current.error = "Pairing was cancelled on the computer.";
                connection.close();
                postStateChanged();
                postUiRefresh();
                break;
            case "confirmed":
                if (current == null || current.connection != connection) {
                    break;
                }
                // Completion needs both confirmations; if the local one is still missing,
                // completePairing leaves the session in code and waits.
                current.theirs = true;
                completePairing(current);
                postUiRefresh();
                return;
            case "unpaired": {
                // Only the channel of a stored pairing may remove it; a channel still in the
                // handshake is ignored here.
                if (connection.paired) {
                    break;
                }
                PairedComputer removed;
                synchronized (this) {
                    removed = (PairedComputer) pairings.remove(connection.peerId);
                }
                // remember relayed pairings so the relay can be told they are gone
                if (removed != null && !StringUtils.isNullOrBlank(removed.relay)) {
                    synchronized (removedPairings) {
                        String relay = removed.relay;
                        String hash = PairingCodes.relayChannelId(removed.key);
                        String token = PairingCodes.toHex(PairingCodes.deriveKey("relay token", removed.key));
                        removedPairings.add(new RelayTicket(relay, hash, token));
                    }
                }
                savePairings();
                connection.close();
                postStateChanged();
                postUiRefresh();
                return;
            }
            case "bye":
                connection.close();
                return;
            case "mode": {
                String mode = message.optString("mode");
                // Modes outside ALLOWED_MODES are dropped without a reply.
                if (!PairingCodes.ALLOWED_MODES.contains(mode)) {
                    break;
                }
                // During the handshake, the choice goes into the session and becomes the pairing's
                // mode when completePairing stores it; otherwise it updates the stored pairing and
                // is saved.
                if (connection.paired) {
                    if (current != null && current.connection == connection) {
                        current.mode = mode;
                    }
                } else {
                    synchronized (this) {
                        PairedComputer pairing = (PairedComputer) pairings.get(connection.peerId);
                        if (pairing != null) {
                            pairing.mode = mode;
                        }
                    }
                    savePairings();
                    postStateChanged();
                }
                postUiRefresh();
                return;
            }
            case "ready":
                if (connection.paired) {
                    // A handshake channel must match the id the session is waiting for; any other
                    // channel is closed, and so is any channel when no session exists. A matching
                    // channel moves the session to code, where the comparison code is shown.
                    if (current == null || !current.pendingId.equals(connection.peerId)) {
                        connection.close();
                        return;
                    }
                    current.connection = connection;
                    current.phase = "code";
                } else {
                    // addIfAbsent keeps a reconnecting channel from being listed twice.
                    listeners.addIfAbsent(connection);
                    synchronized (this) {
                        PairedComputer pairing = (PairedComputer) pairings.get(connection.peerId);
                        if (pairing != null) {
                            pairing.seen = System.currentTimeMillis();
                            if (!StringUtils.isNullOrBlank(connection.deviceName)) {
                                pairing.name = connection.deviceName;
                            }
                        }
                    }
                    savePairings();
                }
                postUiRefresh();
                return;
            default:
                break;
        }
    }

    /**
     * Acts only when both sides have confirmed while still in code, so a second call after done
     * does nothing. The id is the hex of the first eight bytes of the "id" key derived from the
     * secret, so the same secret always gives the same id, and put replaces any earlier entry
     * under it.
     */
    public final synchronized void completePairing(PairingSession pairingSession) {
        if (pairingSession.mine && pairingSession.theirs && pairingSession.phase.equals("code")) {
            SecureChannel connection = pairingSession.connection;
            if (connection == null) return;
            long now = System.currentTimeMillis();
            String id = PairingCodes.toHex(Arrays.copyOf(PairingCodes.deriveKey("id", pairingSession.secret), 8));
            String name = connection.deviceName;
            // A blank device name falls back to the name in the offer.
            String pairingName = StringUtils.isNullOrBlank(name) ? (String) pairingSession.offer.name : name;
            byte[] secret = pairingSession.secret;
            String mode = pairingSession.mode;
            String relay = (String) pairingSession.offer.relay;

            // since and seen both start at now; the link and next keys start as null and are saved
            // only once they are set.
            PairedComputer pairing = new PairedComputer(id, pairingName, secret, mode, relay, now, now, null, null);
            pairings.put(id, pairing);
            savePairings();
            // Moves the channel to the new id and out of the handshake state, so later messages on
            // it are handled as coming from a stored pairing.
            connection.peerId = id;
            connection.paired = false;
            listeners.addIfAbsent(connection);
            pairingSession.phase = "done";
            postStateChanged();
            postUiRefresh();
        }
    }

    /**
     * Sets appContext if it is unset, then reads the stored list once; later calls return at once
     * because of the loaded flag. Unreadable JSON counts as an empty list, and an entry that fails
     * to parse or decrypt is logged and dropped while the rest still load.
     */
    public final void loadPairings(Context context) {
        if (appContext == null) appContext = context.getApplicationContext();
        synchronized (this) {
            if (loaded) return;
            loaded = true;
            JSONArray array;
            try {
                array = new JSONArray(requireContext().getSharedPreferences("desk", 0).getString("pairings", "[]"));
            } catch (Exception e) {
                array = new JSONArray();
            }
            int length = array.length();
            int i = 0;
            while (i < length) {
                JSONObject entry = array.optJSONObject(i);
                if (entry != null) {
                    try {
                        String id = entry.getString("id");
                        String name = entry.optString("name", "A computer");
                        String wrappedKey = entry.getString("key");
                        byte[] key = decrypt(wrappedKey);
                        String mode = entry.optString("mode", "both");
                        String relay = entry.optString("relay");
                        long since = entry.optLong("since");
                        long seen = entry.optLong("seen");
                        String wrappedLink = entry.optString("link");
                        // optString gives an empty string for a missing field; that is mapped to
                        // null, so decrypt runs only on stored values.
                        if (wrappedLink.length() <= 0) {
                            wrappedLink = null;
                        }
                        byte[] linkKey = wrappedLink != null ? decrypt(wrappedLink) : null;
                        String wrappedNext = entry.optString("next");
                        if (wrappedNext.length() <= 0) {
                            wrappedNext = null;
                        }
                        byte[] nextKey = wrappedNext != null ? decrypt(wrappedNext) : null;
                        PairedComputer pairing = new PairedComputer(id, name, key, mode, relay, since, seen, linkKey, nextKey);
                        // The whole load runs under the Desk lock, so dispatch cannot look up a
                        // pairing while the list is half read.
                        pairings.put(id, pairing);
                    } catch (Exception e) {
                        Log.e("GhostDesk", "a pairing could not be read and is dropped", e);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Writes the whole map as one JSON array, with each key sealed by encrypt, so every save uses
     * fresh IVs. Any failure, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public final synchronized void savePairings() {
        try {
            JSONArray array = new JSONArray();
            for (Object value : pairings.values()) {
                PairedComputer pairing = (PairedComputer) value;
                JSONObject entry = new JSONObject().put("id", pairing.id).put("name", pairing.name).put("key", encrypt(pairing.key)).put("mode", pairing.mode).put("relay", pairing.relay).put("since", pairing.since).put("seen", pairing.seen);
                byte[] linkKey = (byte[]) pairing.linkKey;
                if (linkKey != null) {
                    entry.put("link", encrypt(linkKey));
                }
                byte[] nextKey = (byte[]) pairing.nextKey;
                if (nextKey != null) {
                    entry.put("next", encrypt(nextKey));
                }
                array.put(entry);
            }
            requireContext().getSharedPreferences("desk", 0).edit().putString("pairings", array.toString()).apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True while any pairing is stored or a session is waiting or showing its code; an empty list
     * with no session, or with a done or failed session, gives false.
     */
    public final boolean isInUse() {
        if (listPairings().isEmpty()) {
            PairingSession current = session;
            if (current == null || !current.phase.equals("waiting") && !current.phase.equals("code")) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable passes through unchanged.
     * At the call site T is inferred as RuntimeException, which lets savePairings throw checked
     * exceptions without declaring them.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
