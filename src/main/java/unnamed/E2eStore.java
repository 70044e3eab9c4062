/*
 * Keeps this device's end-to-end encryption identity and per-contact key state in the "e2e"
 * SharedPreferences file, and uses them to seal and open message text. The identity is an EC key
 * pair whose private half is stored encrypted under an AES key held in the Android keystore.
 * Per-contact records are JSON strings under "peer:" plus the normalized address, and each one
 * carries a state ("offered", "pending" or "on") that the key-exchange methods move between. Pair
 * keys are derived from the identity and a contact's public key, then cached in memory. Every
 * write to a contact record drops that cache entry, so the next encrypt or decrypt derives the key
 * again from the stored public key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Result;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public final class E2eStore { 
    public static final E2eStore INSTANCE = new E2eStore();
    /**
     * Returned by getIdentity before any storage access. It is set after a load or a creation and
     * cleared only by reset; volatile so the unsynchronized readers see the latest pair.
     */
    public static volatile FieldValue cachedIdentity;

    /**
     * Maps a normalized address to its derived pair key. Every access locks on the map itself, and
     * saveStateStub, declineKey and reset remove entries so a stale key is not reused after a
     * contact's record changes.
     */
    public static final HashMap keyCache = new HashMap();

    /**
     * Takes one of three paths: return the cached pair, unwrap the stored private key, or make and
     * store a fresh pair. It is synchronized so two first callers cannot both generate a pair and
     * overwrite each other's stored identity. The result's first element is the PrivateKey and its
     * second is the encoded public key bytes.
     */
    public final synchronized FieldValue getIdentity(Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        FieldValue fieldValue = cachedIdentity;
        if (fieldValue != null) {
            return fieldValue;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("e2e", 0);
        String wrapped = sharedPreferences.getString("identity", null);
        String publicText = sharedPreferences.getString("identity_pub", null);
        // Both entries must be present; if either is missing the method falls through to creating
        // a new identity.
        if (wrapped != null && publicText != null) {
            try {
                // The stored value is the IV followed by the GCM ciphertext and tag, the layout
                // written by the concatBytes step in the generation path below.
                byte[] decode = Base64.getDecoder().decode(wrapped);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // The first 12 bytes are the IV
                cipher.init(2, getOrCreateWrapKey(), new GCMParameterSpec(128, decode, 0, 12));
                // Decrypts everything after the IV; a tag mismatch throws here and lands in the
                // catch below.
                byte[] privateBytes = cipher.doFinal(decode, 12, decode.length - 12);
                privateBytes.getClass();
                PrivateKey generatePrivate = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(privateBytes));
                generatePrivate.getClass();
                byte[] publicBytes = Base64.getDecoder().decode(publicText);
                FieldValue loaded = new FieldValue(generatePrivate, publicBytes);
                cachedIdentity = loaded;
                return loaded;
            } catch (Exception e) {
                Log.e("GhostMessaging", "e2e identity unreadable; a new one is made", e);
            }
        }
        KeyPair generateKeyPair = CryptoUtils.generateKeyPair();
        Cipher wrapCipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed in, so the keystore cipher chooses one; it is read back on the next line
        // so it can be stored in front of the ciphertext.
        wrapCipher.init(1, getOrCreateWrapKey());
        byte[] iv = wrapCipher.getIV();
        iv.getClass();
        byte[] encrypted = wrapCipher.doFinal(generateKeyPair.getPrivate().getEncoded());
        encrypted.getClass();
        byte[] concatBytes = ByteUtils.concatBytes(iv, encrypted);
        PublicKey publicKey = generateKeyPair.getPublic();
        publicKey.getClass();
        byte[] encodePublic = CryptoUtils.encodePublic(publicKey);
        // apply() writes in the background, so the in-memory cache is set right after; callers in
        // this process then do not depend on the write having finished.
        sharedPreferences.edit().putString("identity", Base64.getEncoder().encodeToString(concatBytes)).putString("identity_pub", Base64.getEncoder().encodeToString(encodePublic)).apply();
        FieldValue created = new FieldValue(generateKeyPair.getPrivate(), encodePublic);
        cachedIdentity = created;
        return created;
    }

    /**
     * Clears the whole "e2e" file, which removes the identity, every peer record and every
     * declined flag, then empties both caches, so the next getIdentity makes a new pair.
     */
    public final synchronized void reset(Context context) {
        context.getApplicationContext().getSharedPreferences("e2e", 0).edit().clear().apply();
        cachedIdentity = null;
        HashMap hashMap = keyCache;
        synchronized (hashMap) {
            hashMap.clear();
        }
        // Removing the wrap key is best effort
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("ghost_e2e_wrap");
        } catch (Throwable th) {
        }
    }

    /**
     * Returns the AES key under the alias "ghost_e2e_wrap", creating it on first use. Generation
     * stores it under that alias in the keystore, so later calls take the lookup branch.
     */
    public static SecretKey getOrCreateWrapKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey secretKey = (SecretKey) keyStore.getKey("ghost_e2e_wrap", null);
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 combines encrypt and decrypt. The GCM block mode and NoPadding must match the
        // "AES/GCM/NoPadding" transformation used in getIdentity, or cipher init fails.
        keyGenerator.init(new KeyGenParameterSpec.Builder("ghost_e2e_wrap", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build());
        SecretKey generateKey = keyGenerator.generateKey();
        generateKey.getClass();
        return generateKey;
    }

    public final byte[] getIdentityPublicKey(Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        context.getClass();
        return (byte[]) getIdentity(context).second;
    }

    public final String getUplinkKeyText(Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] publicBytes = (byte[]) getIdentity(context).second;
        publicBytes.getClass();
        String encodeToString = Base64.getEncoder().encodeToString(publicBytes);
        // The result is a fixed line of prose, a newline, then "ghost:k1:" followed by the
        // standard padded Base64 of the public key.
        return "Uplink encryption key. With the app (app.example) our texts can be end-to-end encrypted.\n".concat("ghost:k1:" + encodeToString);
    }

    /**
     * Despite the name, it derives a shared secret from the identity and a given peer public key.
     * Any failure is logged and returns null instead of throwing.
     */
    public final byte[] decryptWithIdentity(Context context, byte[] peerPublic) {
        try {
            FieldValue identity = getIdentity(context);
            return CryptoUtils.sharedSecret((PrivateKey) identity.first, (byte[]) identity.second, peerPublic);
        } catch (Exception e) {
            Log.e("GhostMessaging", "pair key", e);
            return null;
        }
    }

    /**
     * Addresses with seven or more digits are keyed by their digits alone, and all others by
     * trimmed lowercase text. For example, "12-34-567" yields the digits "1234567" (7 of them),
     * which go to canonicalDigits; "AB12" has only 2 digits and becomes "ab12".
     */
    public static String normalizeAddress(String address) {
        address.getClass();
        StringBuilder digits = new StringBuilder();
        int length = address.length();
        for (int i = 0; i < length; i++) {
            char charAt = address.charAt(i);
            if (Character.isDigit(charAt)) {
                digits.append(charAt);
            }
        }
        String digitText = digits.toString();
        // Phone-number-like addresses are keyed by their digits
        if (digitText.length() >= 7) {
            return Splitter.canonicalDigits(digitText);
        }
        String lowerCase = Splitter.trim(address).toString().toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        return lowerCase;
    }

    /**
     * Checks the cache under the normalized address first. On a miss it needs a stored peer record
     * with a non-empty "pub", derives the secret from the own identity and that key, and caches
     * only non-null results. Failures return null and are not cached, so the next call tries
     * again.
     */
    public final byte[] derivePairKey(Context context, String address) {
        String normalizeAddress = normalizeAddress(address);
        HashMap hashMap = keyCache;
        byte[] cached;
        synchronized (hashMap) {
            cached = (byte[]) hashMap.get(normalizeAddress);
        }
        if (cached != null) {
            return cached;
        }
        JSONObject loadPeer = loadPeer(context, address);
        if (loadPeer == null) {
            return null;
        }
        String optString = loadPeer.optString("pub", "");
        if (optString == null) {
            return null;
        }
        String pubText = optString.length() > 0 ? optString : null;
        if (pubText == null) {
            return null;
        }
        try {
            FieldValue identity = getIdentity(context);
            PrivateKey privateKey = (PrivateKey) identity.first;
            byte[] ownPublic = (byte[]) identity.second;
            byte[] decode = Base64.getDecoder().decode(pubText);
            decode.getClass();
            byte[] sharedSecret = CryptoUtils.sharedSecret(privateKey, ownPublic, decode);
            // A null secret is neither cached nor returned as a key; the method ends with null.
            if (sharedSecret != null) {
                synchronized (hashMap) {
                    hashMap.put(normalizeAddress, sharedSecret);
                }
                return sharedSecret;
            }
        } catch (Exception e) {
            Log.e("GhostMessaging", "e2e key", e);
        }
        return null;
    }

    /**
     * Returns null both when no record exists and when the stored text is not valid JSON. Callers
     * therefore treat a corrupt record as no contact at all.
     */
    public static JSONObject loadPeer(Context context, String address) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("e2e", 0);
        String string = sharedPreferences.getString("peer:".concat(normalizeAddress(address)), null);
        if (string == null) {
            return null;
        }
        Object parsed;
        try {
            parsed = new JSONObject(string);
        } catch (Throwable th) {
            parsed = ConcatUtils.toFailure(th);
        }
        if (parsed instanceof Result.Failure) {
            parsed = null;
        }
        return (JSONObject) parsed;
    }

    /**
     * Every change to a peer record goes through here. The cache entry is removed after the write
     * so derivePairKey recomputes from any new "pub".
     */
    public static void saveStateStub(Context context, String address, JSONObject peer) {
        context.getApplicationContext().getSharedPreferences("e2e", 0).edit().putString("peer:".concat(normalizeAddress(address)), peer.toString()).apply();
        HashMap hashMap = keyCache;
        synchronized (hashMap) {
            hashMap.remove(normalizeAddress(address));
        }
    }

    /**
     * True only when a record exists and its state is exactly "on"; a missing or unparsable record
     * gives false.
     */
    public static boolean isPeerOn(Context context, String address) {
        context.getClass();
        address.getClass();
        JSONObject peer = loadPeer(context, address);
        return Checks.areEqual(peer != null ? peer.optString("state") : null, "on");
    }

    /**
     * Records that our key was sent. The state becomes "on" when their key is already stored and
     * "offered" otherwise. It also clears "changed" and removes any declined flag, so a contact
     * declined earlier can be offered again.
     */
    public static void markOffered(Context context, String address) throws JSONException {
        JSONObject loadPeer = loadPeer(context, address);
        JSONObject peer = loadPeer;
        if (loadPeer == null) {
            peer = new JSONObject();
        }
        peer.put("address", address);
        peer.put("sent", true);
        peer.put("changed", false);
        String optString = peer.optString("pub", "");
        optString.getClass();
        peer.put("state", optString.length() > 0 ? "on" : "offered");
        saveStateStub(context, address, peer);
        context.getApplicationContext().getSharedPreferences("e2e", 0).edit().remove("declined:".concat(normalizeAddress(address))).apply();
    }

    /**
     * If the same key arrives again, only "offered" moves to "on" and other states stay put. A
     * different key replacing an old one resets the contact to "pending" with the verification and
     * sent flags cleared. A first key gives "on" if ours was already sent, else "pending". For
     * example, markOffered then receivePeerKey ends at "on", and so does the reverse order,
     * because markOffered sees the stored "pub".
     */
    public static void receivePeerKey(Context context, String address, byte[] publicKey) throws JSONException {
        JSONObject peer = loadPeer(context, address);
        if (peer == null) {
            peer = new JSONObject();
        }
        String newPub = Base64.getEncoder().encodeToString(publicKey);
        String oldPub = peer.optString("pub", "");
        peer.put("address", address);
        if (Checks.areEqual(oldPub, newPub)) {
            if (Checks.areEqual(peer.optString("state"), "offered")) {
                peer.put("state", "on");
            }
        } else {
            oldPub.getClass();
            if (oldPub.length() > 0) {
                // A changed key has to be confirmed again
                peer.put("pub", newPub);
                peer.put("state", "pending");
                peer.put("changed", true);
                peer.put("verified", false);
                peer.put("sent", false);
                peer.remove("friend");
            } else {
                peer.put("pub", newPub);
                peer.put("state", peer.optBoolean("sent", false) ? "on" : "pending");
            }
        }
        saveStateStub(context, address, peer);
        Checks.areEqual(peer.optString("state"), "on");
    }

    /**
     * Deletes the peer record and sets the declined flag in a single edit, then drops the cached
     * pair key.
     */
    public static void declineKey(Context context, String address) {
        context.getApplicationContext().getSharedPreferences("e2e", 0).edit().remove("peer:".concat(normalizeAddress(address))).putBoolean("declined:".concat(normalizeAddress(address)), true).apply();
        HashMap hashMap = keyCache;
        synchronized (hashMap) {
            hashMap.remove(normalizeAddress(address));
        }
    }

    /**
     * Returns null, meaning the text should go unencrypted, unless the contact is "on", the text
     * is not itself key text, and a pair key can be derived. Otherwise the output is "ghost:e1:"
     * followed by unpadded Base64 of the IV, then the ciphertext and tag.
     */
    public final String encryptMessage(Context context, String address, String text) {
        try {
            byte[] pairKey;
            context.getClass();
            address.getClass();
            text.getClass();
            if (!isPeerOn(context, address) || CryptoUtils.parseKeyText(text) != null || (pairKey = derivePairKey(context, address)) == null) {
                return null;
            }
            // Each message gets a fresh random 12-byte IV; reusing an IV with the same GCM key
            // would expose plaintext relations.
            byte[] iv = new byte[12];
            CryptoUtils.random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(1, new SecretKeySpec(pairKey, "AES"), new GCMParameterSpec(128, iv));
            // This AAD must match the one used in decodeMessageContent, or authentication fails
            // there.
            cipher.updateAAD(CryptoUtils.aad);
            Base64.Encoder withoutPadding = Base64.getEncoder().withoutPadding();
            byte[] bytes = text.getBytes(TextEncoding.CHARSET);
            bytes.getClass();
            byte[] doFinal = cipher.doFinal(bytes);
            doFinal.getClass();
            return ConcatUtils.concat("ghost:e1:", withoutPadding.encodeToString(ByteUtils.concatBytes(iv, doFinal)));
        } catch (Throwable thrown) {
            // Checked crypto exceptions are rethrown unchanged and unchecked through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null address returns the body untouched. Undecryptable messages and key texts get fixed
     * labels, and all other kinds show the decoded text.
     */
    public final String getDisplayText(Context context, String address, String body) {
        context.getClass();
        if (address == null) {
            return body;
        }
        FieldValue decodeMessageContent = decodeMessageContent(context, address, body);
        String text = (String) decodeMessageContent.first;
        String kind = (String) decodeMessageContent.second;
        if (Checks.areEqual(kind, "undecryptable")) {
            return "Encrypted message";
        }
        return Checks.areEqual(kind, "key") ? "Encryption key" : text;
    }

    /**
     * Returns the text paired with a kind: "encrypted", "undecryptable", "key", or null for
     * ordinary text. Encrypted-looking bodies are never returned raw; without a pair key or a
     * valid payload they come back empty and "undecryptable".
     */
    public final FieldValue decodeMessageContent(Context context, String address, String body) {
        context.getClass();
        address.getClass();
        boolean encrypted = CryptoUtils.isEncrypted(body);
        String plainText = null;
        if (encrypted) {
            byte[] pairKey = derivePairKey(context, address);
            if (pairKey != null) {
                String trimmed = Splitter.trim(body).toString();
                if (PrefixUtils.startsWith(trimmed, "ghost:e1:", false)) {
                    try {
                        // Skips the 9 characters of "ghost:e1:". The standard decoder accepts
                        // Base64 without "=" padding, which encryptMessage writes.
                        byte[] payload = Base64.getDecoder().decode(Splitter.trim(trimmed.substring(9)).toString());
                        // At least a 12-byte IV and a 16-byte tag
                        if (payload.length >= 28) {
                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            cipher.init(2, new SecretKeySpec(pairKey, "AES"), new GCMParameterSpec(128, payload, 0, 12));
                            cipher.updateAAD(CryptoUtils.aad);
                            // A payload of exactly 28 bytes decrypts to an empty string; a wrong
                            // key or altered bytes throw here.
                            byte[] decrypted = cipher.doFinal(payload, 12, payload.length - 12);
                            decrypted.getClass();
                            Charset charset = TextEncoding.CHARSET;
                            plainText = new String(decrypted, charset);
                        }
                    } catch (Exception e) {
                        // Reported as undecryptable below
                    }
                }
            }
            return plainText != null ? new FieldValue(plainText, "encrypted") : new FieldValue("", "undecryptable");
        }
        if (CryptoUtils.parseKeyText(body) != null) {
            return new FieldValue("", "key");
        }
        // When the hidden marker is present, surrounding spaces, newlines, carriage returns and
        // tabs are trimmed and the fixed suffix string is removed; otherwise the body is kept
        // exactly.
        String text = HiddenMarker.isPresent(body) ? Splitter.stripSuffix(Splitter.trimChars(body, ' ', '\n', '\r', '\t'), "\u200b\u200c\u200b") : body;
        return new FieldValue(text, null);
    }

    /**
     * Builds a fixed eleven-entry map describing one contact for display. A missing record yields
     * state "none", false flags, null key fields and an empty friend.
     */
    public final Map getPeerInfo(Context context, String address) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        JSONObject peer = loadPeer(context, address);
        String state = "none";
        if (peer != null) {
            String storedState = peer.optString("state", "none");
            if (storedState != null) {
                state = storedState;
            }
        }
        String friend = "";
        byte[] theirPub = null;
        if (peer != null) {
            String pubText = peer.optString("pub", "");
            if (pubText != null && pubText.length() > 0) {
                theirPub = Base64.getDecoder().decode(pubText);
            }
        }
        String shownAddress;
        if (peer == null || (shownAddress = peer.optString("address", address)) == null) {
            shownAddress = address;
        }
        FieldValue addressEntry = new FieldValue("address", shownAddress);
        FieldValue stateEntry = new FieldValue("state", state);
        Boolean verified = peer != null ? peer.optBoolean("verified", false) : false;
        FieldValue verifiedEntry = new FieldValue("verified", verified);
        Boolean changed = peer != null ? peer.optBoolean("changed", false) : false;
        FieldValue changedEntry = new FieldValue("changed", changed);
        String safety;
        // The "identity" check keeps this method from creating an identity just to show a contact;
        // without a stored identity, safety stays null.
        if (theirPub != null && context.getApplicationContext().getSharedPreferences("e2e", 0).contains("identity")) {
            byte[] ownPublic = (byte[]) getIdentity(context).second;
            ownPublic.getClass();
            RegexPattern digest = new RegexPattern();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = "ghost-safety-v1".getBytes(TextEncoding.CHARSET);
            bytes.getClass();
            // A SHA-256 of the "ghost-safety-v1" label followed by the sortedPair result of the
            // two public keys.
            digest.value = messageDigest.digest(ByteUtils.concatBytes(bytes, CryptoUtils.sortedPair(ownPublic, theirPub)));
            // The safety number hash is iterated 1000 more times
            for (int i = 0; i < 1000; i++) {
                digest.value = MessageDigest.getInstance("SHA-256").digest((byte[]) digest.value);
            }
            safety = CollectionUtils.joinToString(RangeCoercer.toRange(0, 6), " ", null, null, new DialogHandler(4, digest), 30);
        } else {
            safety = null;
        }
        FieldValue safetyEntry = new FieldValue("safety", safety);
        String theirKey = theirPub != null ? CryptoUtils.toBase64(theirPub) : null;
        FieldValue theirKeyEntry = new FieldValue("theirKey", theirKey);
        Boolean hasGhost = GhostChecker.hasGhost(context, AddressFormat.toAddressList(address));
        FieldValue hasGhostEntry = new FieldValue("hasGhost", hasGhost);
        Boolean declined = context.getApplicationContext().getSharedPreferences("e2e", 0).getBoolean("declined:".concat(normalizeAddress(address)), false);
        FieldValue declinedEntry = new FieldValue("declined", declined);
        if (peer != null) {
            String storedFriend = peer.optString("friend", "");
            if (storedFriend != null) {
                friend = storedFriend;
            }
        }
        FieldValue friendEntry = new FieldValue("friend", friend);
        String id;
        if (theirPub != null) {
            // The id uses only the first 16 bytes of the SHA-256 of their public key, each byte
            // mapped by ByteTransform and joined with no separator.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(theirPub);
            hash.getClass();
            id = CollectionUtils.joinToString(ByteUtils.takeBytes(16, hash), "", null, null, new ByteTransform(13), 30);
        } else {
            id = null;
        }
        FieldValue idEntry = new FieldValue("id", id);
        int unseenPlain = 0;
        // The unseen plain count is reported only for "on" contacts and is clamped at zero. For
        // example, plain 5 and plainSeen 2 give 3, while plain 0 and plainSeen 2 give 0.
        if (state.equals("on")) {
            int difference = (peer != null ? peer.optInt("plain", 0) : 0) - (peer != null ? peer.optInt("plainSeen", 0) : 0);
            if (difference >= 0) {
                unseenPlain = difference;
            }
        }
        FieldValue plainEntry = new FieldValue("plain", Integer.valueOf(unseenPlain));
        return MapFactory.mapOf(new FieldValue[]{addressEntry, stateEntry, verifiedEntry, changedEntry, safetyEntry, theirKeyEntry, hasGhostEntry, declinedEntry, friendEntry, idEntry, plainEntry});
    }

    /**
     * Scans every preference key starting with "peer:" and returns a PeerKey for each "on" contact
     * that has a decodable 33-byte public key and a derivable pair key; all others are skipped
     * without error.
     */
    public static ArrayList listOnPeerKeys(Context context) {
        Iterable keys = context.getApplicationContext().getSharedPreferences("e2e", 0).getAll().keySet();
        ArrayList peerKeys = new ArrayList();
        for (Object key : keys) {
            String name = (String) key;
            name.getClass();
            if (PrefixUtils.startsWith(name, "peer:", false)) {
                peerKeys.add(key);
            }
        }
        ArrayList result = new ArrayList();
        int size = peerKeys.size();
        for (int i = 0; i < size; i++) {
            String key = (String) peerKeys.get(i);
            key.getClass();
            JSONObject peer = loadPeer(context, Splitter.stripPrefix(key, "peer:"));
            PeerKey peerKey = null;
            if (peer != null && Checks.areEqual(peer.optString("state"), "on")) {
                // Uses the address stored in the record when there is one, and otherwise the
                // normalized address taken from the key.
                String address = peer.optString("address", Splitter.stripPrefix(key, "peer:"));
                Object decoded;
                try {
                    decoded = Base64.getDecoder().decode(peer.optString("pub", ""));
                } catch (Throwable th) {
                    // A bad "pub" string becomes a Failure and then null, so that contact is left
                    // out.
                    decoded = ConcatUtils.toFailure(th);
                }
                if (decoded instanceof Result.Failure) {
                    decoded = null;
                }
                byte[] pub = (byte[]) decoded;
                // Only 33-byte public keys are taken
                if (pub != null && pub.length == 33) {
                    address.getClass();
                    byte[] pairKey = INSTANCE.derivePairKey(context, address);
                    if (pairKey != null) {
                        peerKey = new PeerKey(address, pub, pairKey);
                    }
                }
            }
            if (peerKey != null) {
                result.add(peerKey);
            }
        }
        return result;
    }

    /**
     * Returns the normalized address part of every "peer:" key, whatever the state, including
     * records that do not parse.
     */
    public static Set listPeerAddresses(Context context) {
        context.getClass();
        Iterable keys = context.getApplicationContext().getSharedPreferences("e2e", 0).getAll().keySet();
        ArrayList peerKeys = new ArrayList();
        for (Object key : keys) {
            String name = (String) key;
            name.getClass();
            if (PrefixUtils.startsWith(name, "peer:", false)) {
                peerKeys.add(key);
            }
        }
        ArrayList addresses = new ArrayList(CollectionUtils.sizeOrDefault(peerKeys));
        int size = peerKeys.size();
        for (int i = 0; i < size; i++) {
            String key = (String) peerKeys.get(i);
            key.getClass();
            addresses.add(Splitter.stripPrefix(key, "peer:"));
        }
        return CollectionUtils.toSet(addresses);
    }

    /**
     * Builds getPeerInfo maps for every parsable peer record and then drops those whose state is
     * "none". A record stored without a "state" field is therefore not listed.
     */
    public static ArrayList listPeers(Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Iterable keys = context.getApplicationContext().getSharedPreferences("e2e", 0).getAll().keySet();
        ArrayList peerKeys = new ArrayList();
        for (Object key : keys) {
            String name = (String) key;
            name.getClass();
            if (PrefixUtils.startsWith(name, "peer:", false)) {
                peerKeys.add(key);
            }
        }
        ArrayList infos = new ArrayList();
        int size = peerKeys.size();
        for (int i = 0; i < size; i++) {
            String key = (String) peerKeys.get(i);
            Object parsed;
            try {
                String stored = context.getApplicationContext().getSharedPreferences("e2e", 0).getString(key, "");
                // Reads the raw string directly instead of calling loadPeer; a missing value
                // becomes "" and fails to parse, so that key is skipped.
                parsed = new JSONObject(stored == null ? "" : stored);
            } catch (Throwable th) {
                parsed = ConcatUtils.toFailure(th);
            }
            Map map = null;
            if (parsed instanceof Result.Failure) {
                parsed = null;
            }
            JSONObject peer = (JSONObject) parsed;
            if (peer != null) {
                key.getClass();
                String address = peer.optString("address", Splitter.stripPrefix(key, "peer:"));
                address.getClass();
                // getPeerInfo loads the record again by this address and also computes the safety
                // number, so each listed contact costs 1001 hashes.
                map = INSTANCE.getPeerInfo(context, address);
            }
            if (map != null) {
                infos.add(map);
            }
        }
        ArrayList visible = new ArrayList();
        for (Object info : infos) {
            if (!Checks.areEqual(((Map) info).get("state"), "none")) {
                visible.add(info);
            }
        }
        return visible;
    }

    /**
     * Counts unencrypted messages only for "on" contacts. A sealed message resets both counters to
     * 0, a plain one increments "plain", and key texts or bodies with an extracted value change
     * nothing. It writes only when a counter changed and returns true only when "plain" goes from
     * 0 to 1. For example, (0,0) and then a plain body gives (1,0) and true; another plain body
     * gives (2,0) and false; a sealed one gives (0,0) and false.
     */
    public static boolean countPlainMessage(Context context, String address, String body) throws JSONException {
        JSONObject loadPeer = loadPeer(context, address);
        if (loadPeer == null || !Checks.areEqual(loadPeer.optString("state"), "on")) {
            return false;
        }
        int plain = loadPeer.optInt("plain", 0);
        int plainSeen = loadPeer.optInt("plainSeen", 0);
        String kind = CryptoUtils.isEncrypted(body) ? "sealed" : (CryptoUtils.parseKeyText(body) == null && BackgroundValues.extractValidValue(body) == null) ? "plain" : "ours";
        FieldValue fieldValue = kind.equals("sealed") ? new FieldValue(0, 0) : kind.equals("plain") ? new FieldValue(Integer.valueOf(plain + 1), Integer.valueOf(plainSeen)) : new FieldValue(Integer.valueOf(plain), Integer.valueOf(plainSeen));
        int newPlain = ((Number) fieldValue.first).intValue();
        int newPlainSeen = ((Number) fieldValue.second).intValue();
        if (newPlain == plain && newPlainSeen == plainSeen) {
            return false;
        }
        loadPeer.put("plain", newPlain);
        loadPeer.put("plainSeen", newPlainSeen);
        saveStateStub(context, address, loadPeer);
        return plain == 0 && newPlain == 1;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
