/*
 * Stores messenger group records as JSON in the "groups" preferences and turns them into member
 * addresses, plain maps and outgoing MMS rows. loadGroup and loadGroups read the records, and
 * getMembers extracts their members. resolveMemberAddress then picks an address for each member
 * from loadBuddyAddresses (buddy list plus e2e peer fingerprints) and the E2eStore peer set,
 * falling back to an address built from the member id. deriveKeyHash yields the local member id,
 * so the local member can be recognised and excluded. The same preferences file also holds
 * comma-separated thread-id lists keyed by member id, written by addGroupMember and read by
 * loadThreadIds, and the class implements several small callback interfaces whose behaviour
 * depends on kind.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Result;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Limit implements hi, l61, ea, oh0, fv, w21, ye, ol0, lk1, mg {

    /**
     * Records only the behaviour selector; every other field of an instance is static, so
     * instances differ only in kind.
     */
    public Limit(int i) {
        this.kind = i;
    }

    /**
     * Declared volatile so that a value written by one thread is seen by other threads without
     * further locking.
     */
    public static volatile SmsSink cached;
    public static final Limit typeOne = new Limit(1);
    public static final Limit typeTwo = new Limit(2);
    public static final Limit typeThree = new Limit(3);
    public static final Limit typeFour = new Limit(4);
    public static final Limit typeFive = new Limit(5);
    public static final Limit typeSix = new Limit(6);
    /**
     * Read by apply and onMethodCall to choose a branch; the shared constants above carry kinds 1
     * to 6 and the group helper carries 0.
     */
    public final int kind;
    /**
     * Returns one JSONObject per entry of the "members" array, in array order, or ls.i when the
     * key is missing or is not an array. getJSONObject throws JSONException if any entry is not an
     * object, so one malformed member makes the whole call fail rather than being skipped.
     */
    public static @NotNull List<JSONObject> getMembers(JSONObject details) throws JSONException {
        JSONArray array = details.optJSONArray("members");

        if (array != null) {
            q70 indices = fu1.d(0, array.length());
            ArrayList<JSONObject> result = new ArrayList<>(jf.e(indices));
            Iterator it = indices.iterator();

            while (((r70) it).k) {
                int index = ((r70) it).nextInt();
                result.add(array.getJSONObject(index));
            }

            return result;
        } else {
            return ls.i;
        }
    }

    private void ignore(kh0 call, ph0 result) {
    }


    public static @NotNull ArrayList<String> buildMemberNames(@NotNull Context context, @NotNull JSONObject details) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String myDeriveKeyHash = deriveKeyHash(context);
        HashMap<String, String> addressMap = loadBuddyAddresses(context);

        E2eStore inss = E2eStore.INSTANCE;
        Set peersAddresses = E2eStore.listPeerAddresses(context);

        List<JSONObject> members = getMembers(details);
        ArrayList<JSONObject> members2 = new ArrayList<>();

        for (JSONObject element : members) {
            // Member "i" values are compared with the same SHA-256 fingerprint format that
            // deriveKeyHash produces, so this drops only the local device's own entry.
            if (!u70.a(element.getString("i"), myDeriveKeyHash)) {
                members2.add(element);
            }
        }

        ArrayList<String> toList = new ArrayList<>(jf.e(members2));

        for (JSONObject member : members2) {
            String getString = member.getString("i");
            // optString yields an empty string when "a" is absent, and resolveAddress treats empty
            // as unusable.
            String optString = member.optString("a");

            toList.add(resolveMemberAddress(getString, optString, addressMap, peersAddresses));
        }

        return toList;
    }


    /**
     * Builds the map handed to callers for one group, with defaults v=1, thread=-1 and gone=false
     * when those keys are absent; "id" is required and a missing id throws JSONException. Every
     * member gets an entry, the local one included, and is flagged admin when its "i" appears in
     * the "admins" array.
     */
    public static @NotNull Map<String, Object> buildGroupJson(@NotNull Context context, @NotNull JSONObject details) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String inss = deriveKeyHash(context);
        // A missing "admins" array leaves the admin list as ls.i, so no member is flagged admin.
        JSONArray optJSONArray = details.optJSONArray("admins");
        List<String> emptyList;
        if (optJSONArray != null) {
            q70 range = fu1.d(0, optJSONArray.length());
            ArrayList<String> list = new ArrayList<>(jf.e(range));
            Iterator it = range.iterator();

            while (((r70) it).k) {
                list.add(optJSONArray.getString(((r70) it).nextInt()));
            }

            emptyList = list;
        } else {
            emptyList = ls.i;
        }

        ArchiveStore a2 = new ArchiveStore(context);
        HashMap<String, String> peers = loadBuddyAddresses(context);
        E2eStore inss2 = E2eStore.INSTANCE;
        Set<String> addresses2 = E2eStore.listPeerAddresses(context);

        zl0 id = new zl0("id", details.getString("id"));
        zl0 name = new zl0("name", details.optString("name"));
        zl0 v = new zl0("v", details.optInt("v", 1));
        zl0 thread = new zl0("thread", details.optLong("thread", -1L));
        zl0 gone = new zl0("gone", details.optBoolean("gone", false));
        zl0 me = new zl0("me", inss);

        List<JSONObject> members = getMembers(details);
        ArrayList resolvedMembers = new ArrayList<>(jf.e(members));

        for (JSONObject member : members) {
            String id2 = member.getString("i");
            String address = member.optString("a");
            // The local member is never resolved: its shown address stays empty, so no contact
            // lookup is made for it.
            String resolvedAddress = (u70.a(id2, inss) ? "" : resolveMemberAddress(id2, address, peers, addresses2));
            Map contact;
            // Contact name and photo are looked up only for a non-empty shown address; otherwise
            // the lookups go to ms.i.
            if (resolvedAddress.length() > 0) {
                contact = a2.contactFor(resolvedAddress);
            } else {
                contact = ms.i;
            }

            zl0[] memberInfo = new zl0[]{
                    new zl0("id", id2),
                    new zl0("key", member.optString("k")),
                    new zl0("address", address),
                    new zl0("shown", resolvedAddress),
                    new zl0("name", contact.get("name")),
                    new zl0("photo", contact.get("photo")),
                    new zl0("admin", emptyList.contains(id2)),
                    new zl0("me", u70.a(id2, inss))
            };

            // Each member map keeps both the raw "address" field and the resolved "shown" address,
            // so callers can tell a stored address from a fallback.
            resolvedMembers.add(od0.b(memberInfo));
        }

        return od0.b(id, name, v, thread, gone, me, new zl0("members", resolvedMembers));
    }

    /**
     * Creates the shared helper only when the field is null; the lock is on the Limit class
     * because the method is static and synchronized.
     */
    public synchronized static void getInstance() {
        if (instance == null) {
            instance = new Limit(0);
        }
    }

    /**
     * Builds the group's MMS recipient by replacing each ASCII digit with a letter and appending
     * the group domain. Other characters pass through unchanged. Example: digit '0' (code 48) plus
     * 55 gives 103, which is 'g'; '9' (57) gives 112, 'p'; so an id "a09" maps to "agp" before the
     * domain is added.
     */
    public static @NotNull String groupAddress(@NotNull String groupId)  {
        ArrayList<Character> chars = new ArrayList<>(groupId.length());

        for (int index = 0; index < groupId.length(); ++index) {
            int code = groupId.charAt(index);
            // Digits become the letters g..p
            if (48 <= code && code < 58) {
                code += 55;
                code = (char) code;
            }

            chars.add(Character.valueOf((char) code));
        }

        return gf.n(chars, "", null, null, null, 62).concat("@group.messenger.example");
    }

    /**
     * Collects every record stored under a key starting with "g:". Member thread lists in the same
     * file use other keys and are filtered out here. Records whose JSON fails to parse come back
     * null from loadGroup and are dropped, and the order follows the preference key set's
     * iteration.
     */
    public static @NotNull ArrayList<JSONObject> loadGroups(@NotNull Context context)   {
        Context appContext = context.getApplicationContext();
        Set<String> keys = appContext.getSharedPreferences("groups", 0).getAll().keySet();
        ArrayList<String> groupKeys = new ArrayList<>();

        for (String key : keys) {
            if (h21.f(key, "g:", false)) {
                groupKeys.add(key);
            }
        }

        ArrayList<JSONObject> groups = new ArrayList<>();

        for (String key : groupKeys) {
            // The "g:" prefix is removed before the call because loadGroup adds it again.
            JSONObject group = loadGroup(context, z11.s(key, "g:"));
            if (group != null) {
                groups.add(group);
            }
        }

        return groups;
    }

    /**
     * Indexes groups by their "thread" number, skipping groups that have no "thread" key. When two
     * groups share a thread, the one visited later replaces the earlier one, keeping its first
     * insertion position in the LinkedHashMap.
     */
    public static @NotNull LinkedHashMap<Long, JSONObject> loadThreadMap(@NotNull Context context) throws JSONException {
        ArrayList<JSONObject> groups = loadGroups(context);
        ArrayList<JSONObject> threaded = new ArrayList<>();

        for (JSONObject group : groups) {
            if (group.has("thread")) {
                threaded.add(group);
            }
        }

        int capacity = od0.a(jf.e(threaded));
        // The capacity is floored at 16, the default HashMap capacity, so small group counts never
        // allocate a smaller table.
        capacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap<Long, JSONObject> result = new LinkedHashMap<>(capacity);

        for (JSONObject group : threaded) {
            result.put(group.getLong("thread"), group);
        }

        return result;
    }

    /**
     * Appends threadId to the comma-separated list stored under memberId in the "groups"
     * preferences. The method is synchronized on this object, so concurrent calls through the
     * shared instance cannot lose each other's appends. Duplicates are not collapsed: adding the
     * same thread twice stores it twice. apply() writes asynchronously, so a read right after may
     * still see the old value until the in-memory editor commit lands.
     */
    public synchronized void addGroupMember(@NotNull Context context, long threadId, @NotNull String memberId) {
        String stored = context.getApplicationContext().getSharedPreferences("groups", 0).getString(memberId, "");
        Iterable parts = z11.v(stored == null ? "" : stored, new char[]{','});

        // Drop empty entries and append the thread id
        ArrayList<String> entries = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                entries.add((String) part);
            }
        }

        // A copy is taken so the appended entry goes to a fresh list built from the filtered
        // entries.
        ArrayList<String> var = new ArrayList<>(entries);
        var.add(String.valueOf(threadId));

        // Keep only the last 4000 entries
        List<String> toRemove = var.size() > 4000 ? var.subList(var.size() - 4000, var.size()) : var;

        // Persist the updated thread list as a comma-separated string
        context.getApplicationContext()
            .getSharedPreferences("groups", 0)
            .edit()
            .putString(memberId, gf.n(toRemove, ",", null, null, null, 62))
            .apply();
    }

    /**
     * Returns candidate only when it is non-empty, the "@" test through h21.f is negative, and its
     * E2eStore-normalised form is not already among the peer addresses; in all other cases it
     * returns an empty string. The empty result is how callers detect "no usable direct address".
     */
    public static String resolveAddress(String candidate, Set peers) {
        boolean skip = candidate.length() == 0 || h21.f(candidate, "@", false);

        if (!skip) {
            E2eStore inss = E2eStore.INSTANCE;
            if (!peers.contains(E2eStore.normalizeAddress(candidate))) {
                return candidate;
            }
        }

        return "";
    }

    public static @NotNull String resolveMemberAddress(String getString, String optString, HashMap<String, String> addressMap, Set<String> addresses2) {
        String known = addressMap.get(getString);
        if (known == null) {
            String direct = resolveAddress(optString, addresses2);
            if (direct.length() == 0) {
                ArrayList<Character> chars = new ArrayList<>(getString.length());

                for (int index = 0; index < getString.length(); ++index) {
                    int code = getString.charAt(index);
                    // Digits become the letters g..p
                    if (48 <= code && code < 58) {
                        code += 55;
                        code = (char) code;
                    }

                    chars.add(Character.valueOf((char) code));
                }

                String address = gf.n(chars, "", null, null, null, 62).concat("@member.messenger.example");
                return address;
            }

            return direct;
        }

        return known;
    }

    /**
     * Returns null both when no "g:"+id entry exists and when the stored text is not valid JSON.
     * Callers cannot tell the two cases apart.
     */
    public static @Nullable JSONObject loadGroup(@NotNull Context context, String id)  {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("groups", 0);
        String raw = prefs.getString("g:".concat(id), null);

        if (raw == null) {
            return null;
        }

        try {
            return new JSONObject(raw);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads the comma list written by addGroupMember under baseId. A missing key yields an empty
     * set. Tokens that g21.b does not turn into a Long, such as empty tokens, are dropped, and
     * duplicates stored by addGroupMember are merged in the returned set.
     */
    public static Set<Long> loadThreadIds(@NotNull Context context, String baseId)  {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("groups", 0);
        String rawIds = prefs.getString(baseId, "");

        Iterable splitIds = z11.v(rawIds != null ? rawIds : "", new char[] { ',' });

        // Keep only the tokens that parse as numbers
        ArrayList<Long> mapped = new ArrayList<>();
        for (Object token : splitIds) {
            String strToken = (String) token;

            Long parsedId = g21.b(strToken);
            if (parsedId != null) {
                mapped.add(parsedId);
            }
        }

        return gf.A(mapped);
    }


    /**
     * Inserts a text-only MMS row into the group's thread. The recipient is the group address
     * derived from "id", not the members, and address is passed as the sender. The timestamp is
     * taken in milliseconds and stored in seconds: 1,700,000,000,123 becomes 1,700,000,000. The
     * system default SMS subscription is used, and the group must have "thread" and "id", or
     * JSONException is thrown.
     */
    public static Uri sendMessage(@NotNull Context context, @NotNull JSONObject group, int me, String address, @NotNull String text, long timestamp) throws JSONException {
        ArchiveStore a2 = new ArchiveStore(context);
        long thread = group.getLong("thread");
        String address2 = groupAddress(group.getString("id"));
        List recipients = hf.b(address2);
        List parts = hf.b(new MmsPart("text/plain", text.getBytes(ud.a), null, "text.txt", "text", 12));
        int sub = SubscriptionManager.getDefaultSmsSubscriptionId();
        return a2.insertMms(me, thread, address, recipients, ls.i, parts, timestamp / 1000L, (String)null, (String)null, (String)null, sub);
    }

    /**
     * Parses a JSON array of {a, b, t} entries, keeping those whose t is within 24 hours of now.
     * Here b is decoded as Base64 with flag 2 (NO_WRAP). A null input or any parse error returns
     * the entries gathered so far rather than throwing, so a malformed element truncates the
     * result at that point.
     */
    public static ArrayList parseRecentEntries(long now, String raw) {
        ArrayList result;
        result = new ArrayList();
        if (raw == null) {
            return result;
        }

        try {
            JSONArray arr = new JSONArray(raw);
            int i = 0;
            int n = arr.length();
            while (i < n) {
                JSONObject obj = arr.getJSONObject(i);
                // Keep only entries at most 24h old
                if (now - obj.getLong("t") <= 24 * 60 * 60 * 1000) {
                    result.add(new ValueTriple(
                            obj.getString("a"),
                            Base64.decode(obj.getString("b"), 2),
                            Long.valueOf(obj.getLong("t"))
                            ));
                }
                i++;
            }
        } catch (Exception e) {
            // Ignore parse errors silently
        }
        return result;
    }

    /**
     * Builds a map from member fingerprint or buddy id to a displayable address. Buddies with
     * non-empty "i" and "u" and "s" equal to "yes" map to "@"+u. Peers from the "e2e" preferences
     * with state "on" map from the SHA-256 fingerprint of their 33-byte public key to their
     * address. Peer entries are added last and replace buddy entries with the same key.
     */
    public static HashMap<String, String> loadBuddyAddresses(Context context) throws NoSuchAlgorithmException {
        HashMap<String, String> addresses = new HashMap<>();

        try {
            String stored = context.getSharedPreferences("buddies", 0).getString("list", "[]");
            JSONArray buddies = new JSONArray(stored != null ? stored : "[]");
            int length = buddies.length();

            for (int index = 0; index < length; ++index) {
                JSONObject buddy = buddies.optJSONObject(index);
                if (buddy != null) {
                    String id = buddy.optString("i");
                    String user = buddy.optString("u");
                    if (id.length() > 0 && user.length() > 0 && u70.a(buddy.optString("s"), "yes")) {
                        addresses.put(id, "@" + user);
                    }
                }
            }
        } catch (Throwable e) {
            // The Result.Failure object is created and discarded, so this line has no effect
            // beyond the catch.
            new Result.Failure(e);
        }

        E2eStore inss = E2eStore.INSTANCE;
        HashMap<String, String> peerMap = new HashMap<>();
        Set<String> keys = context.getApplicationContext().getSharedPreferences("e2e", 0)
                .getAll().keySet();

        // Filter keys starting with "peer:"
        List<String> filteredKeys = new ArrayList<>();
        for (String k : keys) {
            if (h21.f(k, "peer:", false)) {
                filteredKeys.add(k);
            }
        }

        for (String keyName : filteredKeys) {
            JSONObject peer = E2eStore.loadPeer(context, z11.s(keyName, "peer:"));
            if (peer == null || !u70.a(peer.optString("state"), "on")) {
                continue;
            }

            // Decode pubkey; keys that fail to decode are skipped
            byte[] bytes;
            try {
                bytes = java.util.Base64.getDecoder().decode(peer.optString("pub", ""));
            } catch (Throwable e) {
                bytes = null;
            }
            // Only keys of exactly 33 bytes are fingerprinted; empty, undecodable or other-length
            // keys are skipped.
            if (bytes == null || bytes.length != 33) {
                continue;
            }

            // Compute fingerprint
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(bytes);
            String fingerprint = gf.n(
                    i4.h(16, hash),
                    "",
                    null,
                    null,
                    new ByteTransform(13),
                    30
            );

            String existingAddr = peerMap.get(fingerprint);
            // When the peer record has no "address", the key name without "peer:" is used as the
            // address.
            String candidateAddr = peer.optString("address", z11.s(keyName, "peer:"));
            // Several peers with one fingerprint keep the address whose normalised form sorts
            // lowest, so the choice does not depend on preference iteration order.
            if (existingAddr == null ||
                    E2eStore.normalizeAddress(candidateAddr)
                            .compareTo(E2eStore.normalizeAddress(existingAddr)) < 0) {
                peerMap.put(fingerprint, candidateAddr);
            }
        }

        // Merge the peer fingerprints into the buddy addresses
        for (Map.Entry<String, String> entry : peerMap.entrySet()) {
            String k = entry.getKey();
            String val = entry.getValue();
            addresses.put(k, val);
        }

        return addresses;

    }

    /**
     * Hashes this device's identity public key with SHA-256 and formats it like the peer
     * fingerprints in loadBuddyAddresses. This value identifies the local member in group records,
     * and any key-store or cipher failure propagates as a checked exception.
     */
    public static @NotNull String deriveKeyHash(@NotNull Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = E2eStore.INSTANCE.getIdentityPublicKey(context);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyBytes);

        return gf.n(i4.h(16, digest), "", null, null, new ByteTransform(13), 30);
    }

    /**
     * Turns a fallback member address back into a short label "Someone · " plus characters taken
     * from its local part. It applies only when the address ends with the member domain and its
     * local part is exactly 32 characters, all in 'a'..'p'. Any other input, including null,
     * returns null.
     */
    public static @Nullable String decodeMemberAddress(String address) {
        if (address != null && h21.c(address, "@member.messenger.example", false)) {
            String localPart = z11.t(address, "@member.messenger.example");
            if (localPart.length() == 32) {
                boolean valid = true;
                int i = 0;
                int n = localPart.length();
                while (true) {
                    if (i < n) {
                        char c = localPart.charAt(i);
                        // 'a'..'p' covers both the letters a..f left unchanged by the encoding and
                        // g..p produced from digits.
                        if (!('a' <= c && c < 'q')) {
                            valid = false;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                if (valid) {
                    String last4 = z11.A(4, localPart);
                    ArrayList<Character> lastChars = new ArrayList<>(last4.length());
                    for (int j = 0; j < last4.length(); j++) {
                        int code = last4.charAt(j);
                        // The letters g..p map back to digits
                        if (103 <= code && code < 113) {
                            // The mapping is the inverse of the encoding: 103 ('g') minus 55 is 48
                            // ('0'), and 112 ('p') gives '9'.
                            code = (char) (code - 55);
                        }
                        lastChars.add(Character.valueOf((char) code));
                    }
                    return "Someone " + "\u00b7" + " " + gf.n(lastChars, "", null, null, null, 62);
                }
            }
        }
        return null;
    }

    @NotNull
    @Override
    public y21 b(@NotNull ty ps) {
        // This factory supports no format, so asking it for a parser always throws.
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    @Override
    public boolean c(@NotNull ty ps) {
        // Reports that no format is supported, consistent with b throwing.
        return false;
    }

    // The group helper's object: made at load, since callers lock on it and call addGroupMember.
    public static Limit instance = new Limit(0);

    @NotNull
    @Override
    public Object d(@NotNull ys0 serviceLookup) {
        // Builds a tr0 for ij.class from the ba2 dependency looked up through the given lookup.
        return new tr0(ij.class, serviceLookup.b(ba2.class));
    }
    @Override
    public long e() {
        // Wall-clock time in milliseconds, not a monotonic clock, so the value can jump if the
        // device clock changes.
        return System.currentTimeMillis();
    }

    @Override
    public void a() {

    }

    @Override
    public void D(@NotNull Exception exception) {
        // Failures are only logged; nothing is retried or rethrown here.
        Log.e("ThickPredictorModel", "Couldn't fetch config", exception);
    }

    @Override
    public void f(@NotNull ij1 ij1) {

    }

    @Override
    public void h() {
        // Unsupported for every kind; any call throws.
        throw new UnsupportedOperationException();
    }
    @Override
    public void i() {
        // empty implementation
    }

    @NotNull
    @Override
    public Object apply(@NotNull Object p1) {
        switch (this.kind) {
            case 6:
                return (byte[]) p1;
            default:
                return (byte[]) p1;
        }
    }

    @Override
    public void zza() {
        // empty implementation
    }

    @Override
    public int j(@NotNull ty ps) {
        // Returns the constant 1 regardless of the format passed in.
        return 1;
    }

    /**
     * Registers each class with its encoder instance through registry.a, one pair per line. A
     * class missing from this list gets no encoder from this method.
     */
    public void registerEncoders(rs registry) {
        registry.a(zr2.class, l22.a);
        registry.a(r43.class, qf2.a);
        registry.a(es2.class, q22.a);
        registry.a(ws2.class, b32.a);
        registry.a(ks2.class, w22.a);
        registry.a(qs2.class, h32.a);
        registry.a(fm2.class, sx1.a);
        registry.a(zl2.class, nx1.a);
        registry.a(pp2.class, c12.a);
        registry.a(n33.class, xd2.a);
        registry.a(tl2.class, ix1.a);
        registry.a(nl2.class, dx1.a);
        registry.a(yu2.class, v52.a);
        registry.a(t83.class, xz1.a);
        registry.a(no2.class, m02.a);
        registry.a(bo2.class, sz1.a);
        registry.a(ev2.class, b62.a);
        registry.a(y23.class, gd2.a);
        registry.a(e33.class, nd2.a);
        registry.a(s23.class, ad2.a);
        registry.a(ut2.class, s42.a);
        registry.a(o83.class, yt1.a);
        registry.a(au2.class, x42.a);
        registry.a(ax2.class, d82.a);
        registry.a(wx2.class, s82.a);
        registry.a(qx2.class, n82.a);
        registry.a(kx2.class, i82.a);
        registry.a(xz2.class, za2.a);
        registry.a(d03.class, fb2.a);
        registry.a(p03.class, pb2.a);
        registry.a(j03.class, kb2.a);
        registry.a(ot2.class, m42.a);
        registry.a(v03.class, ub2.a);
        registry.a(b13.class, ac2.a);
        registry.a(h13.class, gc2.a);
        registry.a(m13.class, lc2.a);
        registry.a(n23.class, pc2.a);
        registry.a(d23.class, uc2.a);
        registry.a(rz2.class, u92.a);
        registry.a(kq2.class, b22.a);
        registry.a(fz2.class, na2.a);
        registry.a(zy2.class, ha2.a);
        registry.a(lz2.class, ta2.a);
        registry.a(i33.class, sd2.a);
        registry.a(v53.class, ch2.a);
        registry.a(dj2.class, zu1.a);
        registry.a(si2.class, ou1.a);
        registry.a(ni2.class, ju1.a);
        registry.a(xi2.class, tu1.a);
        registry.a(nj2.class, jv1.a);
        registry.a(ij2.class, ev1.a);
        registry.a(rj2.class, ov1.a);
        registry.a(vj2.class, tv1.a);
        registry.a(bk2.class, yv1.a);
        registry.a(gk2.class, dw1.a);
        registry.a(mk2.class, iw1.a);
        registry.a(en1.class, ws1.a);
        registry.a(nn1.class, ot1.a);
        registry.a(in1.class, jt1.a);
        registry.a(aq2.class, r12.a);
        registry.a(lm2.class, xx1.a);
        registry.a(hj1.class, xn1.a);
        registry.a(cj1.class, io1.a);
        registry.a(pn2.class, iz1.a);
        registry.a(nj1.class, no1.a);
        registry.a(lj1.class, to1.a);
        registry.a(sk1.class, sp1.a);
        registry.a(ok1.class, yp1.a);
        registry.a(yj1.class, yo1.a);
        registry.a(qj1.class, ep1.a);
        registry.a(ml1.class, tq1.a);
        registry.a(jl1.class, yq1.a);
        registry.a(am1.class, pr1.a);
        registry.a(wl1.class, tr1.a);
        registry.a(zm1.class, ns1.a);
        registry.a(vm1.class, rs1.a);
        registry.a(gm1.class, xr1.a);
        registry.a(em1.class, bs1.a);
        registry.a(qm1.class, fs1.a);
        registry.a(lm1.class, js1.a);
        registry.a(l73.class, ne2.a);
        registry.a(a63.class, cy1.a);
        registry.a(v63.class, h42.a);
        registry.a(p63.class, c42.a);
        registry.a(f63.class, c02.a);
        registry.a(g73.class, ie2.a);
        registry.a(b73.class, ce2.a);
        registry.a(q73.class, se2.a);
        registry.a(k63.class, h12.a);
        registry.a(j83.class, nh2.a);
        registry.a(a83.class, th2.a);
        registry.a(v73.class, hh2.a);
        registry.a(t33.class, ye2.a);
        registry.a(vp2.class, m12.a);
        registry.a(qq2.class, g22.a);
        registry.a(ii2.class, eu1.a);
        registry.a(to2.class, r02.a);
        registry.a(fq2.class, w12.a);
        registry.a(vn2.class, nz1.a);
        registry.a(xm2.class, ry1.a);
        registry.a(dn2.class, wy1.a);
        registry.a(rm2.class, iy1.a);
        registry.a(jn2.class, cz1.a);
        registry.a(it2.class, t32.a);
        registry.a(ct2.class, n32.a);
        registry.a(aj1.class, sn1.a);
        registry.a(h53.class, lg2.a);
        registry.a(q53.class, xg2.a);
        registry.a(l53.class, rg2.a);
        registry.a(ci2.class, st1.a);
        registry.a(dl2.class, yw1.a);
        registry.a(yk2.class, tw1.a);
        registry.a(sk2.class, nw1.a);
        registry.a(gu2.class, d52.a);
        registry.a(su2.class, p52.a);
        registry.a(mu2.class, j52.a);
        registry.a(jk1.class, kp1.a);
        registry.a(ek1.class, op1.a);
        registry.a(kv2.class, g62.a);
        registry.a(cw2.class, v62.a);
        registry.a(qv2.class, l62.a);
        registry.a(wv2.class, q62.a);
        registry.a(xk1.class, dq1.a);
        registry.a(vk1.class, hq1.a);
        registry.a(d43.class, kf2.a);
        registry.a(y33.class, ef2.a);
        registry.a(w43.class, ag2.a);
        registry.a(c53.class, fg2.a);
        registry.a(by2.class, x82.a);
        registry.a(ty2.class, o92.a);
        registry.a(hy2.class, c92.a);
        registry.a(ny2.class, i92.a);
        registry.a(tl1.class, er1.a);
        registry.a(pl1.class, kr1.a);
        registry.a(zo2.class, w02.a);
        registry.a(ho2.class, h02.a);
        registry.a(iw2.class, b72.a);
        registry.a(uw2.class, t72.a);
        registry.a(ow2.class, g72.a);
        registry.a(yc1.class, lq1.a);
        registry.a(al1.class, pq1.a);
    }

    /**
     * Returns the process-wide MessageDatabase, creating it on first use with write-ahead logging
     * on. The second null check inside the lock stops two threads that both saw null from creating
     * two helpers. Locking is on this Limit object, and the application context is passed so the
     * helper does not hold an Activity.
     */
    public MessageDatabase getDatabase(Context context) {
        MessageDatabase current = MessageDatabase.instance;
        if (current == null) {
            MessageDatabase created;
            // Double-checked creation of the shared database helper
            synchronized (this) {
                created = MessageDatabase.instance;
                if (created == null) {
                    created = new MessageDatabase(context.getApplicationContext(), "gm_bridge.db", null, 4);
                    created.setWriteAheadLoggingEnabled(true);
                    MessageDatabase.instance = created;
                }
            }
            return created;
        }
        return current;
    }

    @Override
    public void o(@NotNull ByteBuffer byteBuffer, @NotNull vj vj) {
        // Hands the buffer to x11.c; the vj argument is not used.
        x11.c(byteBuffer);
    }

    @Override
    public void onMethodCall(@NotNull kh0 call, @NotNull ph0 result) {
        // Kinds other than 9 reply success with a null result; kind 9 leaves the call unanswered.
        switch (this.kind) {
            case 9:
                break;
            default:
                nh0 methodResult = (nh0) result;
                methodResult.success((Object) null);
        }

    }
    @NotNull
    @Override
    public z51 s(int p0, int p1) {
        // Unsupported for every kind; any call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void u(@NotNull ww0 listener) {
        // Unsupported for every kind; registering a listener throws.
        throw new UnsupportedOperationException();
    }

    /**
     * The second argument is ignored; only the kind is kept.
     */
    public Limit(int i, Object o) {
        this.kind = i;
    }
}
