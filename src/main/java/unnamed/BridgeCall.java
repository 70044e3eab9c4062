/*
 * Carries out one named-argument call per instance. The constructor fixes an action number, the
 * calling MainActivity and the call's arguments, and produce switches on that number to run one
 * operation and return its result. The cases read their arguments from params and work on several
 * stores: the activity's permissionStore or a fresh ArchiveStore, the SharedPreferences files
 * "drafts", "buddies" and "groups", the telephony SMS and MMS providers, E2eStore peer keys and
 * Limit group records. Many cases finish by calling Clock.ackAfter, with a thread id or -1L, or
 * Clock.refresh. Any throwable raised inside produce leaves it unchanged through sneakyThrow.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.altevio.ghostmessaging.MainActivity;

import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds nothing beyond its three final fields, so each produce call reads params again and repeats
 * the whole operation.
 */
public final class BridgeCall implements Producer {
    /**
     * Selects the branch in produce. Values 0 to 28 have explicit cases. Any other value, negative
     * ones included, falls to the default branch, which records an inbound text.
     */
    public final int action;
    /**
     * Supplies the Context for preferences and system services, and the permissionStore that many
     * cases need. Most cases switch to its application context before using it.
     */
    public final MainActivity activity;
    /**
     * Source of every named argument. Required ones are checked with Intrinsics.checkNotNull or
     * read through ArgumentReader.readArg. Optional ones get a default in the case that reads
     * them.
     */
    public final MethodCall params;

    /**
     * Both constructors assign the same three fields and differ only in argument order, so the
     * resulting instances behave the same.
     */
    public BridgeCall(final MethodCall params, final MainActivity activity, final int action) {
        this.action = action;
        this.params = params;
        this.activity = activity;
    }

    public BridgeCall(final MainActivity activity, final MethodCall params, final int action) {
        this.action = action;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final Object produce() {
        // The whole switch sits inside one try, so every throwable from any case, checked or not,
        // reaches the catch at the end and is rethrown by sneakyThrow.
        try {
            switch (this.action) {
                // Action 0 only calls MessageNotifier.refreshBubble for the thread id read through
                // ArgumentReader.readArg with the application context. No storage is written.
                case 0: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    MessageNotifier.refreshBubble(applicationContext, ((Number) ArgumentReader.readArg(applicationContext, params, "thread")).longValue());
                    return null;
                }
                // Action 1 marks the thread read in the store first and refreshes its bubble
                // second, so the refresh happens after the read state has changed.
                case 1: {
                    final MethodCall params = this.params;
                    final MainActivity activity = this.activity;
                    final boolean inForeground = MainActivity.inForeground;
                    final Object thread = params.get("thread");
                    // A missing "thread" argument makes checkNotNull throw a NullPointerException
                    // before the store is touched.
                    Intrinsics.checkNotNull(thread);
                    final long threadId = ((Number) thread).longValue();
                    final ArchiveStore store = activity.permissionStore;
                    // permissionStore is a late-initialised property. If produce runs before the
                    // activity has set it, the Kotlin helper throws
                    // UninitializedPropertyAccessException naming "store", and the throw null
                    // after it is never reached. The same check guards every case that uses the
                    // activity's store.
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    store.markThreadRead(threadId);
                    final Context applicationContext = activity.getApplicationContext();
                    MessageNotifier.refreshBubble(applicationContext, threadId);
                    return null;
                }
                // Action 2 deletes the whole conversation, then dismisses the notification for the
                // same thread id, so no notification remains for the deleted thread.
                case 2: {
                    final MethodCall params = this.params;
                    final MainActivity activity = this.activity;
                    final boolean inForeground = MainActivity.inForeground;
                    final Object thread = params.get("thread");
                    Intrinsics.checkNotNull(thread);
                    final long threadId = ((Number) thread).longValue();
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    store.deleteConversation(threadId);
                    final Context applicationContext = activity.getApplicationContext();
                    MessageNotifier.dismissNotification(applicationContext, threadId);
                    return null;
                }
                // Action 3 deletes one message by id. "kind" is passed through to the store with
                // it; action 28 makes the same call with "sms".
                case 3: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final Object kind = params.get("kind");
                    Intrinsics.checkNotNull(kind);
                    final String kindName = (String) kind;
                    final Object id = params.get("id");
                    Intrinsics.checkNotNull(id);
                    // Both "kind" and "id" are required. The casts throw ClassCastException if
                    // kind is not a String or id is not a Number.
                    store.deleteMessage(((Number) id).longValue(), kindName);
                    return null;
                }
                // Action 4 rewrites a message's body. An absent "body" becomes the empty string
                // rather than an error, so the edit then stores an empty body.
                case 4: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final Object kind = params.get("kind");
                    Intrinsics.checkNotNull(kind);
                    final String kindName = (String) kind;
                    final Object id = params.get("id");
                    Intrinsics.checkNotNull(id);
                    final long messageId = ((Number) id).longValue();
                    String body;
                    if ((body = (String) params.get("body")) == null) {
                        body = "";
                    }
                    store.editMessage(messageId, kindName, body);
                    Clock.ackAfter(-1L);
                    return null;
                }
                // Action 5 sets a named flag on a thread. "on" defaults to true, so a call with
                // only name and thread turns the flag on, and only an explicit false turns it off.
                case 5: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final Object name = params.get("name");
                    Intrinsics.checkNotNull(name);
                    final String flagName = (String) name;
                    final Object thread = params.get("thread");
                    Intrinsics.checkNotNull(thread);
                    final long threadId = ((Number) thread).longValue();
                    final Boolean on = (Boolean) params.get("on");
                    // Example: on = null gives true, on = TRUE gives true, and on = FALSE gives
                    // false.
                    store.setThreadFlag(threadId, flagName, on == null || on);
                    Clock.ackAfter(-1L);
                    return null;
                }
                // Action 6 renames the contact on a thread in the local store first, then forwards
                // the same name to GoogleMessagesBridge and returns whatever renameConversation
                // returns. An absent name is sent as the empty string to both.
                case 6: {
                    final MethodCall params = this.params;
                    final MainActivity activity = this.activity;
                    final boolean inForeground = MainActivity.inForeground;
                    final Object thread = params.get("thread");
                    Intrinsics.checkNotNull(thread);
                    final long threadId = ((Number) thread).longValue();
                    String name;
                    if ((name = (String) params.get("name")) == null) {
                        name = "";
                    }
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    store.setContactName(threadId, name);
                    Clock.ackAfter(-1L);
                    return GoogleMessagesBridge.instance.renameConversation(threadId, name);
                }
                // Action 7 sends a "pair_google" request to GoogleMessagesBridge carrying the
                // "cookies" map, which defaults to an empty map. A failure of that request does
                // not throw out of produce; the case returns the bridge status map merged with an
                // "error" entry.
                case 7: {
                    final Context context = this.activity;
                    final MethodCall call = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final GoogleMessagesBridge resolver = GoogleMessagesBridge.instance;
                    final Context applicationContext = context.getApplicationContext();
                    resolver.start(applicationContext);
                    Map cookies;
                    if ((cookies = (Map) call.get("cookies")) == null) {
                        cookies = BlankMap.INSTANCE;
                    }
                    String error;
                    try {
                        // problem and emoji are reset to null at the start of each pairing
                        // attempt, before the request is sent.
                        GoogleMessagesBridge.problem = null;
                        GoogleMessagesBridge.emoji = null;
                        // The cookies map is wrapped in a JSONObject and sent as the single
                        // "cookies" entry of the request.
                        GoogleMessagesBridge.sendRequestWithDefaults(resolver, "pair_google", Collections.singletonMap("cookies", new JSONObject(cookies)), 4);
                        error = null;
                    } catch (Exception ex) {
                        // Any exception from the request is reduced to its message, which may
                        // itself be null. error stays null when the request returned normally.
                        error = ex.getMessage();
                    }
                    final Context statusContext = context.getApplicationContext();
                    final Map status = GoogleMessagesBridge.getStatus(statusContext);
                    // Collections.singletonMap accepts a null value, so a successful attempt puts
                    // error = null into the result.
                    final Map<String, String> errorEntry = Collections.singletonMap("error", error);
                    // The status is copied into a LinkedHashMap so it keeps its order and can take
                    // the extra entry. putAll replaces any "error" key the status already had.
                    // Example: status {a=1} with a failure message "x" gives {a=1, error=x}.
                    final AbstractMap merged = new LinkedHashMap(status);
                    merged.putAll(errorEntry);
                    return merged;
                }
                // Action 8 returns the saved draft for a thread, read directly from the "drafts"
                // preferences of the store's context. The key is the thread id as a decimal
                // string, so thread 42 reads key "42". The result is null when no draft is stored.
                case 8: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final Object thread = params.get("thread");
                    Intrinsics.checkNotNull(thread);
                    final long threadId = ((Number) thread).longValue();
                    return store.context.getSharedPreferences("drafts", 0).getString(String.valueOf(threadId), (String) null);
                }
                // Action 9 saves draft text for a thread through the store. An absent "text" is
                // saved as the empty string.
                case 9: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final Object thread = params.get("thread");
                    Intrinsics.checkNotNull(thread);
                    final long threadId = ((Number) thread).longValue();
                    String text;
                    if ((text = (String) params.get("text")) == null) {
                        text = "";
                    }
                    store.saveDraft(threadId, text);
                    return null;
                }
                // Action 10 blocks or unblocks an address. As in action 5, "blocked" defaults to
                // true, so only an explicit false unblocks.
                case 10: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final Object addressArg = params.get("address");
                    Intrinsics.checkNotNull(addressArg);
                    final String address = (String) addressArg;
                    final Boolean blocked = (Boolean) params.get("blocked");
                    store.setBlocked(address, blocked == null || blocked);
                    Clock.ackAfter(-1L);
                    return null;
                }
                // Action 11 returns E2eStore's peer information for the address read through
                // readArg.
                case 11: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final E2eStore e2e = E2eStore.INSTANCE;
                    final Context applicationContext = activity.getApplicationContext();
                    return e2e.getPeerInfo(applicationContext, (String) ArgumentReader.readArg(applicationContext, params, "address"));
                }
                // Action 12 replaces the whole "list" entry in the "buddies" preferences with the
                // given JSON text. An absent "json" stores "[]", which empties the list. apply
                // writes asynchronously, so the case returns before the write reaches disk.
                case 12: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    String json;
                    if ((json = (String) params.get("json")) == null) {
                        json = "[]";
                    }
                    applicationContext.getSharedPreferences("buddies", 0).edit().putString("list", json).apply();
                    return null;
                }
                // Action 13 passes the "message" byte array to EsTextCodec.decode and returns its
                // result.
                case 13: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    return EsTextCodec.decode(applicationContext, (byte[]) ArgumentReader.readArg(applicationContext, params, "message"));
                }
                // Action 14 sends raw bytes as a data SMS to the address. Arrays of up to 133
                // bytes are sent and logged; longer ones go to Preconditions2.fail and nothing is
                // sent. Example: 133 bytes are sent, 134 are not.
                case 14: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    final String address = (String) ArgumentReader.readArg(applicationContext, params, "address");
                    final Object bytes = params.get("bytes");
                    Intrinsics.checkNotNull(bytes);
                    final byte[] data = (byte[]) bytes;
                    if (data.length <= 133) {
                        // getSystemService may return null, in which case the code falls back to
                        // SmsManager.getDefault(). No sent or delivery intents are passed, so this
                        // call reports no send result back.
                        final SmsManager systemService = applicationContext.getSystemService(SmsManager.class);
                        // 16962 is the port of the data text.
                        (systemService == null ? SmsManager.getDefault() : systemService)
                                .sendDataMessage(address, null, (short) 16962, data, null, null);
                        // The log entry goes to the "net" channel and holds the byte count, built
                        // by describeLength from data.length and the two strings around it.
                        DevLog.INSTANCE.appendLog(applicationContext, "net", ArgumentReader.describeLength(data.length, "data text out, ", " bytes"));
                    } else {
                        Preconditions2.fail("too long for a data text");
                    }
                    return null;
                }
                // Action 15 looks up the thread id in the thread-to-group map from
                // Limit.loadThreadMap. It returns the group map from buildGroupJson, or null when
                // the thread has no group entry.
                case 15: {
                    final Context context = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = context.getApplicationContext();
                    final long threadId = ((Number) ArgumentReader.readArg(applicationContext, params, "thread")).longValue();
                    final JSONObject group = (JSONObject) Limit.loadThreadMap(applicationContext).get(threadId);
                    if (group == null) {
                        return null;
                    }
                    final Context groupContext = context.getApplicationContext();
                    return Limit.buildGroupJson(groupContext, group);
                }
                // Action 16 builds a new group description and returns it as a JSON string. The
                // description holds the id, the name, "v" 1, a member list that starts with this
                // device's own identity, and an admin list holding only that own id. Nothing is
                // stored here.
                case 16: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    final String groupId = (String) ArgumentReader.readArg(applicationContext, params, "id");
                    String name;
                    if ((name = (String) params.get("name")) == null) {
                        name = "";
                    }
                    List addresses;
                    if ((addresses = (List) params.get("addresses")) == null) {
                        addresses = EmptyList.INSTANCE;
                    }
                    final E2eStore e2e = E2eStore.INSTANCE;
                    // checkNotNull makes the case throw when no identity key exists yet, before
                    // any member is built. The key is fetched a second time below for the Base64
                    // field.
                    final byte[] identityPublicKey = e2e.getIdentityPublicKey(applicationContext);
                    Intrinsics.checkNotNull(identityPublicKey);
                    final byte[] ownDigest = MessageDigest.getInstance("SHA-256").digest(identityPublicKey);
                    // A member id is built from the first 16 bytes of the key's SHA-256.
                    final String myId = IterableJoin.joinToString(ByteUtils.takeBytes(16, ownDigest), "", null, null, new ByteTransform(13), 30);
                    // The own entry always has an empty "a". Peer entries carry the address stored
                    // with their key.
                    final JSONArray members = new JSONArray().put(new JSONObject().put("i", myId).put("k", Base64.getEncoder().encodeToString(e2e.getIdentityPublicKey(applicationContext))).put("a", ""));
                    // Only peers returned by listOnPeerKeys can become members.
                    final ArrayList readyPeers = E2eStore.listOnPeerKeys(applicationContext);
                    // Each requested address must match a stored peer by address. Both sides go
                    // through normalizeAddress before equals, and the first matching peer in list
                    // order is taken.
                    for (final Object entry : addresses) {
                        final String address = (String) entry;
                        PeerKey peer = null;
                        final int size = readyPeers.size();
                        for (int index = 0; index < size; index++) {
                            final PeerKey candidate = (PeerKey) readyPeers.get(index);
                            if (E2eStore.normalizeAddress((String) candidate.first).equals(E2eStore.normalizeAddress(address))) {
                                peer = candidate;
                                break;
                            }
                        }
                        // One address without a key ends the whole build: Errors.fail is called
                        // with that address and the case returns null, so no partial group is
                        // returned.
                        if (peer == null) {
                            Errors.fail(StringConcat.concat("No key is here for ", address));
                            return null;
                        }
                        final String peerAddress = (String) peer.first;
                        final byte[] peerKey = (byte[]) peer.second;
                        Intrinsics.checkNotNull(peerKey);
                        final byte[] peerDigest = MessageDigest.getInstance("SHA-256").digest(peerKey);
                        // The peer's id uses the same derivation as the own id, so equal keys
                        // always give equal ids.
                        final String peerId = IterableJoin.joinToString(ByteUtils.takeBytes(16, peerDigest), "", null, null, new ByteTransform(13), 30);
                        // Duplicates are dropped by id. Two addresses that resolve to the same
                        // key, or a peer whose key equals the own key, add only one entry.
                        // Example: addresses A and B both matching one key yield the own entry
                        // plus one member.
                        boolean known = false;
                        final int count = members.length();
                        for (int index = 0; index < count; index++) {
                            if (Intrinsics.areEqual(members.getJSONObject(index).getString("i"), peerId)) {
                                known = true;
                                break;
                            }
                        }
                        if (!known) {
                            members.put(new JSONObject().put("i", peerId).put("k", Base64.getEncoder().encodeToString(peerKey)).put("a", peerAddress));
                        }
                    }
                    // A newly built group always starts at "v" 1, with the caller's id and name
                    // stored as given.
                    final JSONObject group = new JSONObject().put("id", groupId).put("name", name).put("v", 1).put("members", members).put("admins", new JSONArray().put(myId));
                    return group.toString();
                }
                // Action 17 returns the member entry (id "i", Base64 key "k", address "a") for one
                // address as a JSON string. It uses the same matching and id derivation as action
                // 16. When no stored key matches, Errors.fail is called and null is returned.
                case 17: {
                    final Context context = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = context.getApplicationContext();
                    final String address = (String) ArgumentReader.readArg(applicationContext, params, "address");
                    final ArrayList readyPeers = E2eStore.listOnPeerKeys(applicationContext);
                    PeerKey peer = null;
                    final int size = readyPeers.size();
                    for (int index = 0; index < size; index++) {
                        final PeerKey candidate = (PeerKey) readyPeers.get(index);
                        if (E2eStore.normalizeAddress((String) candidate.first).equals(E2eStore.normalizeAddress(address))) {
                            peer = candidate;
                            break;
                        }
                    }
                    String result = null;
                    if (peer != null) {
                        final String peerAddress = (String) peer.first;
                        final byte[] peerKey = (byte[]) peer.second;
                        final JSONObject json = new JSONObject();
                        Intrinsics.checkNotNull(peerKey);
                        final byte[] digest = MessageDigest.getInstance("SHA-256").digest(peerKey);
                        result = json.put("i", IterableJoin.joinToString(ByteUtils.takeBytes(16, digest), "", null, null, new ByteTransform(13), 30))
                                .put("k", Base64.getEncoder().encodeToString(peerKey)).put("a", peerAddress).toString();
                    } else {
                        Errors.fail("No key is here for ".concat(address));
                    }
                    return result;
                }
                // Action 18 imports a group from the JSON text in "state". It validates the id,
                // keeps or assigns a local thread, stores the rebuilt group under "g:" plus the id
                // in the "groups" preferences, and returns the map from buildGroupJson.
                case 18: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    final Object state = params.get("state");
                    // A missing "state" throws here, and text that is not a JSON object makes the
                    // JSONObject constructor throw.
                    Intrinsics.checkNotNull(state);
                    final JSONObject incoming = new JSONObject((String) state);
                    final String groupId = incoming.getString("id");
                    // The length is checked first, so the character loop only runs on 32-character
                    // ids.
                    if (groupId.length() != 32) {
                        Preconditions2.fail("Not a group's id");
                        return null;
                    }
                    // A group's id is 32 lowercase hex digits.
                    for (int index = 0; index < groupId.length(); index++) {
                        final char c = groupId.charAt(index);
                        // A character passes only if it lies in '0'..'9' (below ':') or 'a'..'f'
                        // (below 'g'). Example: 'A' and 'g' both fail, so uppercase hex is
                        // rejected.
                        if (('0' > c || c >= ':') && ('a' > c || c >= 'g')) {
                            Preconditions2.fail("Not a group's id");
                            return null;
                        }
                    }
                    // A group that is already stored keeps its thread when that thread is
                    // positive. A missing, zero or negative "thread" counts as none, and a thread
                    // is then found or created for the group's address from Limit.groupAddress.
                    final JSONObject stored = Limit.loadGroup(applicationContext, groupId);
                    Long storedThread = null;
                    if (stored != null) {
                        final long optLong = stored.optLong("thread", -1L);
                        if (optLong > 0L) {
                            storedThread = optLong;
                        }
                    }
                    final long threadId;
                    if (storedThread != null) {
                        threadId = storedThread;
                    } else {
                        threadId = new ArchiveStore(applicationContext).getOrCreateThreadId(AddressFormat.toAddressList(Limit.groupAddress(groupId)));
                    }
                    // The stored record is rebuilt field by field rather than saved as received.
                    // Only id, name, v, members, admins, gone and thread are kept, and any other
                    // incoming key is dropped.
                    final JSONObject base = new JSONObject().put("id", groupId);
                    final String rawName = incoming.optString("name");
                    // The name goes through TextOps.trim and then TextOps.truncate with 60. A
                    // missing name becomes the empty string through optString, and a missing "v"
                    // becomes 1.
                    final JSONObject named = base.put("name", TextOps.truncate(60, TextOps.trim(rawName).toString())).put("v", incoming.optInt("v", 1));
                    JSONArray members = incoming.optJSONArray("members");
                    if (members == null) {
                        members = new JSONArray();
                    }
                    final JSONObject withMembers = named.put("members", members);
                    JSONArray admins = incoming.optJSONArray("admins");
                    if (admins == null) {
                        admins = new JSONArray();
                    }
                    // Missing members or admins become empty arrays, and a missing "gone" becomes
                    // false. "thread" is always the local id chosen above, never a thread from the
                    // incoming state.
                    final JSONObject group = withMembers.put("admins", admins).put("gone", incoming.optBoolean("gone", false)).put("thread", threadId);
                    // The key "g:" plus the id is the same one action 19 removes. apply returns
                    // before the write reaches disk.
                    applicationContext.getApplicationContext().getSharedPreferences("groups", 0).edit().putString("g:".concat(groupId), group.toString()).apply();
                    final Map result = Limit.buildGroupJson(applicationContext, group);
                    Clock.refresh();
                    Clock.ackAfter(-1L);
                    return result;
                }
                // Action 19 deletes a group by removing its "g:" plus id entry from the "groups"
                // preferences. The group's thread and messages are not touched here.
                case 19: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    final String groupId = (String) ArgumentReader.readArg(applicationContext, params, "id");
                    applicationContext.getApplicationContext().getSharedPreferences("groups", 0).edit().remove("g:".concat(groupId)).apply();
                    Clock.refresh();
                    Clock.ackAfter(-1L);
                    return null;
                }
                // Action 20 sends a group message from this device. It saves the message through
                // Limit.sendMessage with 4 and a null address, tags the new row with "net" through
                // addGroupMember, and returns the row id.
                case 20: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Limit groups = Limit.instance;
                    final Context applicationContext = activity.getApplicationContext();
                    final String groupId = (String) ArgumentReader.readArg(applicationContext, params, "id");
                    final Object bodyArg = params.get("body");
                    Intrinsics.checkNotNull(bodyArg);
                    final String body = (String) bodyArg;
                    final JSONObject group = Limit.loadGroup(applicationContext, groupId);
                    Object result = null;
                    if (group != null) {
                        // The message time is the current clock time, and the returned Uri gives
                        // the row id through ContentUris.parseId.
                        final Uri uri = Limit.sendMessage(applicationContext, group, 4, null, body, System.currentTimeMillis());
                        if (uri != null) {
                            final long messageId = ContentUris.parseId(uri);
                            groups.addGroupMember(applicationContext, messageId, "net");
                            // The ack names the group's stored thread, read with getLong, which
                            // throws if the record has no "thread".
                            Clock.ackAfter(group.getLong("thread"));
                            result = messageId;
                        } else {
                            Errors.fail("Could not save the message");
                        }
                    } else {
                        // An unknown id calls Errors.fail with "No such group" and returns null.
                        Errors.fail("No such group");
                    }
                    return result;
                }
                // Action 21 returns one page of conversations. limit and offset default to 0 and
                // pinned defaults to false. The archived set is loaded only when "archived" is
                // exactly Boolean.TRUE; any other value, absent included, passes null.
                case 21: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final ArchiveStore store = activity.permissionStore;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    // The casts require Integer and Boolean values, so a Long limit throws
                    // ClassCastException.
                    final Integer limitArg = (Integer) params.get("limit");
                    final int limit = (limitArg != null) ? limitArg : 0;
                    final Integer offsetArg = (Integer) params.get("offset");
                    final int offset = (offsetArg != null) ? offsetArg : 0;
                    final Boolean pinnedArg = (Boolean) params.get("pinned");
                    final boolean pinned = pinnedArg != null && pinnedArg;
                    Set archivedThreadIds = null;
                    if (Intrinsics.areEqual(params.get("archived"), Boolean.TRUE)) {
                        final ArchiveStore archiveStore = activity.permissionStore;
                        if (archiveStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        archivedThreadIds = archiveStore.archivedThreads();
                    }
                    return store.loadConversations(limit, offset, pinned, archivedThreadIds);
                }
                // Action 22 sets an MMS row's msg_box from a state string: "sent" writes 2 (sent
                // box) and "failed" writes 5 (failed box). Any other state returns null without an
                // update or an ack.
                case 22: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    final long row = ((Number) ArgumentReader.readArg(applicationContext, params, "row")).longValue();
                    final Object stateArg = params.get("state");
                    Intrinsics.checkNotNull(stateArg);
                    final String state = (String) stateArg;
                    final ContentResolver contentResolver = applicationContext.getContentResolver();
                    new ConcurrentHashMap<>();
                    new ConcurrentHashMap<>();
                    new ConcurrentHashMap<>();
                    new ConcurrentHashMap<>();
                    new ConcurrentHashMap<>();
                    if (state.equals("sent")) {
                        // The row is addressed as Telephony.Mms.CONTENT_URI plus the row id with
                        // no selection, so only that row is updated.
                        final Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, row);
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("msg_box", 2);
                        contentResolver.update(uri, contentValues, (String) null, (String[]) null);
                    } else {
                        if (!state.equals("failed")) {
                            return null;
                        }
                        final Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, row);
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("msg_box", 5);
                        contentResolver.update(uri, contentValues, (String) null, (String[]) null);
                    }
                    // Reached only after one of the two updates has run.
                    Clock.ackAfter(-1L);
                    return null;
                }
                // Action 23 records a group message received from the member whose id is in
                // "from". It finds that member in the stored group, resolves the sender's address,
                // saves the message with 1, tags it "net", unarchives the group thread and shows a
                // notification. An unknown group or member returns null with nothing written.
                case 23: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Limit groups = Limit.instance;
                    final Context applicationContext = activity.getApplicationContext();
                    final String groupId = (String) ArgumentReader.readArg(applicationContext, params, "id");
                    final Object fromArg = params.get("from");
                    Intrinsics.checkNotNull(fromArg);
                    final String memberId = (String) fromArg;
                    final Object bodyArg = params.get("body");
                    Intrinsics.checkNotNull(bodyArg);
                    final String body = (String) bodyArg;
                    final Number at = (Number) params.get("at");
                    (at == null ? Integer.valueOf(0) : at).longValue();
                    final JSONObject group = Limit.loadGroup(applicationContext, groupId);
                    if (group == null) {
                        return null;
                    }
                    final Iterator iterator = Limit.getMembers(group).iterator();
                    JSONObject member = null;
                    while (iterator.hasNext()) {
                        final JSONObject candidate = (JSONObject) iterator.next();
                        if (Intrinsics.areEqual(candidate.getString("i"), memberId)) {
                            member = candidate;
                            break;
                        }
                    }
                    if (member == null) {
                        return null;
                    }
                    // optString gives the empty string when the member has no "a".
                    // resolveMemberAddress also receives the buddy addresses and the peer address
                    // list.
                    final String memberAddress = member.optString("a");
                    final HashMap buddyAddresses = Limit.loadBuddyAddresses(applicationContext);
                    final Uri uri = Limit.sendMessage(applicationContext, group, 1,
                            Limit.resolveMemberAddress(memberId, memberAddress, buddyAddresses, E2eStore.listPeerAddresses(applicationContext)),
                            body, System.currentTimeMillis());
                    // A failed save returns before tagging, unarchiving or notifying.
                    if (uri == null) {
                        return null;
                    }
                    groups.addGroupMember(applicationContext, ContentUris.parseId(uri), "net");
                    final long threadId = group.getLong("thread");
                    // The thread is taken out of the archive before the notification is shown.
                    new ArchiveStore(applicationContext).setArchived(threadId, false);
                    MessageNotifier.showMessageNotification(applicationContext, threadId);
                    Clock.ackAfter(threadId);
                    return null;
                }
                // Action 24 saves a group note with 2 and a null address, tagged "notes". Unlike
                // action 20, it returns null in every case and calls no Errors.fail for a missing
                // group or a failed save.
                case 24: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Limit groups = Limit.instance;
                    final Context applicationContext = activity.getApplicationContext();
                    final String groupId = (String) ArgumentReader.readArg(applicationContext, params, "id");
                    final Object bodyArg = params.get("body");
                    Intrinsics.checkNotNull(bodyArg);
                    final String body = (String) bodyArg;
                    final JSONObject group = Limit.loadGroup(applicationContext, groupId);
                    if (group != null) {
                        final Uri uri = Limit.sendMessage(applicationContext, group, 2, null, body, System.currentTimeMillis());
                        if (uri != null) {
                            groups.addGroupMember(applicationContext, ContentUris.parseId(uri), "notes");
                            Clock.ackAfter(group.getLong("thread"));
                        }
                    }
                    return null;
                }
                // Action 25 sets or clears the "friend" field on a stored peer: an empty or absent
                // state removes it, and any other text is stored. When no peer is stored for the
                // address nothing is saved, but the refresh and the ack still run.
                case 25: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    final String address = (String) ArgumentReader.readArg(applicationContext, params, "address");
                    String friendState;
                    if ((friendState = (String) params.get("state")) == null) {
                        friendState = "";
                    }
                    final JSONObject peer = E2eStore.loadPeer(applicationContext, address);
                    if (peer != null) {
                        if (friendState.length() == 0) {
                            peer.remove("friend");
                        } else {
                            peer.put("friend", friendState);
                        }
                        E2eStore.saveStateStub(applicationContext, address, peer);
                    }
                    Clock.refresh();
                    Clock.ackAfter(-1L);
                    return null;
                }
                // Action 26 stores an outgoing text to the address in the SMS provider under the
                // default SMS subscription. It stores the encrypted body when encryptMessage
                // returns one, and the plain body when it returns null. The new row id is
                // returned.
                case 26: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final NetTexts downloads = NetTexts.INSTANCE;
                    final Context applicationContext = activity.getApplicationContext();
                    final String address = (String) ArgumentReader.readArg(applicationContext, params, "address");
                    final Object bodyArg = params.get("body");
                    Intrinsics.checkNotNull(bodyArg);
                    final String body = (String) bodyArg;
                    final ArchiveStore repository = new ArchiveStore(applicationContext);
                    // The thread is found or created before the insert, so the row can be written
                    // into it.
                    final long threadId = repository.getOrCreateThreadId(AddressFormat.toAddressList(address));
                    final String encrypted = E2eStore.INSTANCE.encryptMessage(applicationContext, address, body);
                    final Uri uri = repository.insertOutgoingSms(threadId, address, encrypted == null ? body : encrypted, SubscriptionManager.getDefaultSmsSubscriptionId());
                    Object result = null;
                    if (uri != null) {
                        final long messageId = ContentUris.parseId(uri);
                        // updateState gets the new row id right after the insert, before the ack.
                        downloads.updateState(applicationContext, messageId);
                        Clock.ackAfter(threadId);
                        result = messageId;
                    } else {
                        // A failed insert calls Errors.fail and returns null, skipping updateState
                        // and the ack.
                        Errors.fail("Could not save the message");
                    }
                    return result;
                }
                // Action 27 applies a send result to one SMS row. "failed" marks it with 5 and
                // "sent" with 2. "delivered" marks it with 2 and also writes status 0 to the row.
                // Any other state returns null before the ack.
                case 27: {
                    final Uri sms = Telephony.Sms.CONTENT_URI;
                    final Context context = this.activity;
                    final MethodCall call = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = context.getApplicationContext();
                    final long messageId = ((Number) ArgumentReader.readArg(applicationContext, call, "id")).longValue();
                    final Object stateArg = call.get("state");
                    Intrinsics.checkNotNull(stateArg);
                    final String state = (String) stateArg;
                    final ArchiveStore messageRepository = new ArchiveStore(applicationContext);
                    switch (state) {
                        case "failed": {
                            messageRepository.markSmsResult(ContentUris.withAppendedId(sms, messageId), 5, 0);
                            break;
                        }
                        case "delivered": {
                            messageRepository.markSmsResult(ContentUris.withAppendedId(sms, messageId), 2, 0);
                            final Uri deliveredUri = ContentUris.withAppendedId(sms, messageId);
                            final ContentValues contentValues = new ContentValues();
                            contentValues.put("status", 0);
                            // The extra status write goes straight through the store's
                            // ContentResolver to the same row Uri.
                            messageRepository.resolver.update(deliveredUri, contentValues, (String) null, (String[]) null);
                            break;
                        }
                        case "sent": {
                            messageRepository.markSmsResult(ContentUris.withAppendedId(sms, messageId), 2, 0);
                            break;
                        }
                        default:
                            return null;
                    }
                    // The thread id is looked up from the same row after the update and passed to
                    // ackAfter.
                    final Uri messageUri = ContentUris.withAppendedId(sms, messageId);
                    Clock.ackAfter(messageRepository.threadIdOf(messageUri));
                    return null;
                }
                // Action 28 deletes one SMS row and acks its thread.
                case 28: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final Context applicationContext = activity.getApplicationContext();
                    final long messageId = ((Number) ArgumentReader.readArg(applicationContext, params, "id")).longValue();
                    final ArchiveStore repository = new ArchiveStore(applicationContext);
                    final Uri uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, messageId);
                    // The thread id is read before the delete, while the row still exists to be
                    // looked up.
                    final long threadId = repository.threadIdOf(uri);
                    repository.deleteMessage(messageId, "sms");
                    Clock.ackAfter(threadId);
                    return null;
                }
                // Any action value not matched above, such as 29 or -1, records an inbound text
                // from the address. The body is replaced by the encrypted text when E2eStore
                // returns one, and the row is inserted with the current time and the "at" value.
                // The thread is then unarchived and a notification is shown.
                default: {
                    final MainActivity activity = this.activity;
                    final MethodCall params = this.params;
                    final boolean inForeground = MainActivity.inForeground;
                    final NetTexts downloads = NetTexts.INSTANCE;
                    final Context applicationContext = activity.getApplicationContext();
                    final String address = (String) ArgumentReader.readArg(applicationContext, params, "address");
                    final Object bodyArg = params.get("body");
                    Intrinsics.checkNotNull(bodyArg);
                    String body = (String) bodyArg;
                    final Number atArg = (Number) params.get("at");
                    // "at" may be any Number; an absent one becomes 0.
                    final long at = (atArg == null ? Integer.valueOf(0) : atArg).longValue();
                    final ArchiveStore repository = new ArchiveStore(applicationContext);
                    final String encrypted = E2eStore.INSTANCE.encryptMessage(applicationContext, address, body);
                    if (encrypted != null) {
                        body = encrypted;
                    }
                    final Uri uri = repository.insertInboundSms(address, body, System.currentTimeMillis(), at,
                            SubscriptionManager.getDefaultSmsSubscriptionId());
                    // When the insert fails nothing else runs and null is returned, with no
                    // notification and no ack.
                    if (uri != null) {
                        downloads.updateState(applicationContext, ContentUris.parseId(uri));
                        final long threadId = repository.threadIdOf(uri);
                        repository.setArchived(threadId, false);
                        try {
                            E2eStore.countPlainMessage(applicationContext, address, body);
                        } catch (Exception ex) {
                            // A failure here does not stop the delivery.
                        }
                        MessageNotifier.showMessageNotification(applicationContext, threadId);
                        Clock.ackAfter(threadId);
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow has a RuntimeException return type only so this line can be written as a
            // throw. It throws inside, so the original throwable, checked or not, reaches the
            // caller of produce unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no cast check happens and the throwable is thrown
        // as its own type.
        throw (T) thrown;
    }
}
