/*
 * Carries out named commands sent as JSON from a computer, reading and changing the message
 * archive, sending messages, managing end-to-end peer state and forwarding some calls to a relay,
 * and answering with plain values, maps, lists or null. dispatch picks the work by command name
 * and hands it to the archive store, message sender, end-to-end store, translator or relay client.
 * Two pieces of shared state carry work across calls: pieceCache holds a message part while the
 * computer reads it slice by slice, and uploads holds files arriving piece by piece through
 * acceptPiece until takeHandedOver claims them whole. An upload must start at offset 0 and grow in
 * order. Sends go through threadForKey so that a repeated key is answered with the thread already
 * made instead of sending again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.telephony.SubscriptionManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out the commands a computer sends to the phone.
 */
public final class CommandDispatcher {

    /**
     * Supplies the archive store, Android context, preferences and the thread bookkeeping
     * (deleteThreads, recordThread) that the commands use.
     */
    public final Host host;
    /**
     * Source of the current time for acceptPiece, read as a Number; the constructor sets it to
     * WallClock.INSTANCE.
     */
    public final Producer clock;
    /** Part bytes by id, most recently read last. */
    public final LinkedHashMap<Long, byte[]> pieceCache;
    /** Uploads being handed over, by name. */
    public final LinkedHashMap<String, PieceBuffer> uploads;

    /**
     * Only the host comes from outside; the clock and both maps are made here and owned by this
     * dispatcher.
     */
    public CommandDispatcher(Host host) {
        WallClock wallClock = WallClock.INSTANCE;
        this.host = host;
        clock = wallClock;
        // The true third argument puts the map in access order, so each get in the part command
        // moves that entry to the end, and eviction in cachePiece starts from the part read least
        // recently.
        pieceCache = new LinkedHashMap<>(8, 0.75f, true);
        // Insertion order, so when acceptPiece evicts the first key it drops the upload that was
        // started earliest; later pieces do not move an upload's place.
        uploads = new LinkedHashMap<>();
    }

    /**
     * The caps command answers with this list as it stands.
     */
    public static final List allowedCommands = Lists.listOf(new String[] {
        "threadName", "deleteMessage", "deleteThread", "deleteThreads",
        "editMessage", "resendMms", "setBlocked", "blockedNumbers",
        "e2eOffer", "e2eOff", "e2eVerify", "e2ePlainSeen", "e2eList",
        "mmsStatus", "voiceLimit", "put", "drop",
        "sendPictures", "sendVoice", "sendSticker",
        "ownNumber", "me", "voice", "telegram", "translate", "buddies", "handover", "rcs", "signins"});

    /** The message kind of a command; only "sms" and "mms" are accepted. */
    public static String validateKind(JSONObject object) throws JSONException {
        String kind = object.getString("kind");
        // Any other kind, like a missing "kind", throws.
        if (!Equality.areEqual(kind, "sms") && !Equality.areEqual(kind, "mms")) {
            Log2.warn("Not a kind of message");
            throw new IllegalArgumentException("Not a kind of message");
        }
        return kind;
    }

    /** JSON objects become maps and arrays lists, all the way down; JSON null becomes null. */
    public static Object fromJson(Object value) {
        // Example: {"a":[1,null]} becomes a map from "a" to the list [1, null], and the
        // LinkedHashMap keeps keys in the order the object's keys iterator gives them.
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            Iterable sequence = SequenceSource.of(keys);
            Map map = new LinkedHashMap<>();
            for (Iterator iterator = ((Iterable) sequence).iterator(); iterator.hasNext();) {
                Object key = iterator.next();
                map.put(key, fromJson(object.opt((String) key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // Indexes run from 0 to length minus one, and each element is converted recursively.
            IndexRange range = RangeCoercer.toRange(0, array.length());
            ArrayList list = new ArrayList<>(ListCopier.sizeHint(range));
            IndexRangeIterator it = (IndexRangeIterator) range.iterator();
            while (it.hasNext) {
                list.add(fromJson(array.opt(it.nextInt())));
            }
            return list;
        }
        // Values that are neither objects nor arrays, such as strings, numbers and booleans, come
        // back unchanged.
        return Equality.areEqual(value, JSONObject.NULL) ? null : value;
    }

    /** {@link #fromJson} of an object, as a {@code Map} - for {@code what} and call args. */
    public static Map toMap(JSONObject object) {
        Object value = fromJson(object);
        // The cast always holds, because fromJson turns a JSONObject into a LinkedHashMap.
        return (Map) value;
    }

    /**
     * The last path segment of {@code name}, keeping only letters, digits, '.', '-' and '_',
     * cut to 80 characters and without leading dots; {@code fallback} when nothing is left.
     */
    public static String safeFileName(String name, String fallback) throws IOException {
        // Example: "../x/ev il.png" keeps "ev il.png" after the last '/', then the space is
        // dropped, giving "evil.png"; a name with no '/' or '\' is kept whole.
        String afterSlash = Splitter.afterLast(name, '/', name);
        String leaf = Splitter.afterLast(afterSlash, '\\', afterSlash);
        StringBuilder builder = new StringBuilder();
        int length = leaf.length();
        int start = 0;
        for (int i = 0; i < length; i++) {
            char ch = leaf.charAt(i);
            // Character.isLetterOrDigit accepts letters and digits outside ASCII as well.
            if (Character.isLetterOrDigit(ch) || ch == '.' || ch == '-' || ch == '_') {
                builder.append(ch);
            }
        }
        // The cut to 80 characters happens before leading dots are dropped, so a clipped name that
        // starts with dots comes back shorter than 80.
        String clipped = Splitter.take(80, builder.toString());
        char[] dots = {'.'};
        int clippedLength = clipped.length();
        CharSequence trimmed;
        while (true) {
            if (start >= clippedLength) {
                trimmed = "";
                break;
            }
            if (!ArrayUtils.contains(dots, clipped.charAt(start))) {
                trimmed = clipped.subSequence(start, clipped.length());
                break;
            }
            start++;
        }
        String result = trimmed.toString();
        // Example: "..." or "dir/" leaves nothing, so the fallback is returned; sendSticker passes
        // an empty fallback.
        if (result.length() == 0) {
            return fallback;
        }
        return result;
    }

    /**
     * Builds the list in array order, reading each element with getString, with the capacity taken
     * from the index range.
     */
    public static ArrayList<String> toStringList(JSONArray array) throws JSONException {
        IndexRange range = RangeCoercer.toRange(0, array.length());
        ArrayList<String> list = new ArrayList<>(ListCopier.sizeHint(range));
        IndexRangeIterator it = (IndexRangeIterator) range.iterator();
        while (it.hasNext) {
            list.add(array.getString(it.nextInt()));
        }
        return list;
    }

    /**
     * One command from a computer. What the phone does not do for a computer is refused.
     */
    public final Object dispatch(String cmd, JSONObject args) throws IOException, InterruptedException,
            InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Most commands that change stored state end with Clock.ackAfter(-1L); read commands hand
        // back what the repository returns.
        switch (cmd) {
            case "ping":
                return null;
            case "setDraft": {
                long thread = args.getLong("thread");
                // optString gives an empty string when "text" is absent.
                String text = args.optString("text");
                ((ArchiveStore) host.repository).saveDraft(thread, text);
                return null;
            }

            case "mmsStatus":
                return MmsManager.buildStatus((Context) host.context);

            case "voiceLimit": {
                // The carrier's MMS size limit less headroom, and how many seconds of voice fit in it.
                Context ctx = (Context) host.context;
                BaseBundle cc;
                try {
                    // Any exception while reading the carrier config falls back to an empty
                    // Bundle, so getInt then yields the 300 KB default.
                    cc = SmsManagers.forSubscription(ctx, SubscriptionManager.getDefaultSmsSubscriptionId())
                            .getCarrierConfigValues();
                } catch (Exception e) {
                    cc = new Bundle();
                }
                // Example: the default 307200 stays inside the 102400 to 1048576 range, and less
                // 8192 gives 299008 bytes.
                long limit =
                    RangeCoercer.coerceInt(cc.getInt("maxMessageSize", 300 * 1024), 100 * 1024, 1024 * 1024)
                        - 8 * 1024;
                Long bytes = limit;
                // Example: (299008 - 6144) * 8 / 25500 = 91 after integer division, inside 5 to
                // 600; the 1 MB cap gives 324 and the 100 KB floor gives 27.
                Integer secs = RangeCoercer.coerceInt((int) ((limit - 6 * 1024L) * 8L / 25500L), 5, 600);
                return JsonMapper.mapOf(new KeyValue[] {
                    new KeyValue("bytes", bytes), new KeyValue("seconds", secs)});
            }

            case "messages": {
                long thread = args.getLong("thread");
                // Example: a limit of 5000 becomes 1000, a limit of 0 becomes 1, and an absent
                // limit means 300.
                int limit = RangeCoercer.coerceInt(args.optInt("limit", 300), 1, 1000);
                return ((ArchiveStore) host.repository).getMessages(limit, thread);
            }

            case "conversation": {
                long thread = args.getLong("thread");
                return ((ArchiveStore) host.repository).getConversation(thread);
            }

            case "conversations": {
                Object items = ArchiveStore.loadConversationsWithDefaults(
                        (ArchiveStore) host.repository, 0, null, 15).get("items");
                return (List) items;
            }

            case "conversationsPage": {
                // Archived asks for every archived thread, with no limit.
                ArchiveStore repository = (ArchiveStore) host.repository;
                // Outside the archived view a limit of 999 becomes 250 and 0 becomes 1; a negative
                // offset is read as 0.
                return repository.loadConversations(
                    args.optBoolean("archived") ? 0
                            : RangeCoercer.coerceInt(args.optInt("limit", 250), 1, 250),
                    Math.max(0, args.optInt("offset", 0)),
                    args.optBoolean("pinned"),
                    args.optBoolean("archived")
                            ? repository.archivedThreads() : null);
            }

            case "archivedCount": {
                ArchiveStore repository = (ArchiveStore) host.repository;
                Object items = ArchiveStore.loadConversationsWithDefaults(
                        repository, 0, repository.archivedThreads(), 7).get("items");
                // The count is the size of the items list the archived load returns.
                return ((List) items).size();
            }

            case "contact": {
                String address = args.getString("address");
                return ((ArchiveStore) host.repository).contactFor(address);
            }

            case "people": {
                long thread = args.getLong("thread");
                return ((ArchiveStore) host.repository).recipientsOf(thread);
            }

            case "markRead": {
                long thread = args.getLong("thread");
                ((ArchiveStore) host.repository).markThreadRead(thread);
                NotificationRegistry registry = MessageNotifier.registry;
                Context ctx = (Context) host.context;
                MessageNotifier.dismissNotification(ctx, thread);
                Clock.handler.post(new EventDispatchTask(thread, 1));
                return null;
            }

            case "threadFlag": {
                String name = args.getString("name");
                // Other flag names are refused with an error.
                if (!Equality.areEqual(name, "pinned") && !Equality.areEqual(name, "muted")) {
                    Log2.warn("Not something a computer can change");
                    return null;
                }
                long thread = args.getLong("thread");
                // "on" defaults to true, so a request that omits it sets the flag.
                boolean on = args.optBoolean("on", true);
                ((ArchiveStore) host.repository).setThreadFlag(thread, name, on);
                Clock.ackAfter(-1L);
                return null;
            }

            case "archive": {
                long thread = args.getLong("thread");
                // "archived" defaults to true, so omitting it archives the thread.
                boolean archived = args.optBoolean("archived", true);
                ((ArchiveStore) host.repository).setArchived(thread, archived);
                Clock.ackAfter(-1L);
                return null;
            }

            case "deleteMessage": {
                String kind = validateKind(args);
                long id = args.getLong("id");
                ((ArchiveStore) host.repository).deleteMessage(id, kind);
                Clock.ackAfter(-1L);
                return null;
            }

            case "editMessage": {
                String kind = validateKind(args);
                long id = args.getLong("id");
                String body = args.optString("body");
                ((ArchiveStore) host.repository).editMessage(id, kind, body);
                Clock.ackAfter(-1L);
                return null;
            }

            case "resendMms": {
                long id = args.getLong("id");
                // A body sent along replaces the text the message had.
                String body = !args.isNull("body") ? args.optString("body") : null;
                return MessageSender.resendMms((Context) host.context, id, body, 8);
            }

            case "deleteThread":
                // A single id is wrapped in a one-element list and takes the same path as
                // deleteThreads.
                return host.deleteThreads(Lists.listOf(args.getLong("thread")));

            case "deleteThreads": {
                JSONArray ids = args.getJSONArray("threads");
                IndexRange range = RangeCoercer.toRange(0, ids.length());
                List<Long> packed = new ArrayList<>(ListCopier.sizeHint(range));
                IndexRangeIterator it = (IndexRangeIterator) range.iterator();
                while (it.hasNext) {
                    // Ids keep their array order when handed to host.deleteThreads.
                    packed.add(Long.valueOf(ids.getLong(it.nextInt())));
                }
                return host.deleteThreads(packed);
            }

            case "threadName": {
                long thread = args.getLong("thread");
                String name = args.optString("name");
                ((ArchiveStore) host.repository).setContactName(thread, name);
                Clock.ackAfter(-1L);
                GoogleMessagesBridge.instance.renameConversation(thread, name);
                return null;
            }

            case "threadFor": {
                // The thread id for a set of addresses, without sending anything.
                ArrayList<String> addresses = toStringList(args.getJSONArray("addresses"));
                return ((ArchiveStore) host.repository).getOrCreateThreadId(addresses);
            }

            case "part": {
                // A slice of a message part, read in pieces; the part is cached until its last piece is read.
                long id = args.getLong("id");
                int offset = args.optInt("offset", 0);
                // The default slice of 393216 bytes is also the most the clamp below allows.
                int max = args.optInt("max", 3 * 128 * 1024);
                boolean small = args.optBoolean("jpeg", false);
                // Locking the dispatcher means only one part read runs at a time, so two requests
                // for the same uncached part cannot both read it from the repository; each touch
                // of pieceCache also takes that map's own lock, the one cachePiece uses.
                synchronized (this) {
                    byte[] data;
                    synchronized (pieceCache) {
                        data = pieceCache.get(id);
                    }
                    if (data == null) {
                        data = ((ArchiveStore) host.repository).readMmsPart(id);
                        // A part with no bytes answers null and nothing is cached.
                        if (data == null) return null;
                        // The cache is keyed by id alone, so the jpeg flag only matters when a
                        // part is read afresh; later slices come from whichever bytes were cached.
                        if (small) data = JpegTranscoder.transcode(data);
                        cachePiece(id, data);
                    }
                    // Example: a 500000-byte part read at offset 0 gives lo 0 and hi 393216; the
                    // next read at 393216 gives hi 786432, cut to 500000.
                    int lo = RangeCoercer.coerceInt(offset, 0, data.length);
                    int hi = RangeCoercer.coerceInt(max, 1, 3 * 128 * 1024) + lo;
                    if (hi > data.length) hi = data.length;
                    // When a slice reaches the end the entry is dropped, so asking for the same id
                    // again reads it from the repository once more.
                    if (hi >= data.length) {
                        synchronized (pieceCache) {
                            pieceCache.remove(id);
                        }
                    }
                    // "total" is the length of the bytes actually served, after any transcoding,
                    // so the computer knows where the last slice ends.
                    return JsonMapper.mapOf(new KeyValue[] {
                        new KeyValue("data", ByteUtils.copyRangeBytes(data, lo, hi)),
                        new KeyValue("total", (Integer) data.length)
                    });
                }
            }

            case "put": {
                String upload = args.getString("upload");
                int offset = args.optInt("offset", 0);
                int total = args.getInt("total");
                // java.util.Base64 throws IllegalArgumentException on text that is not valid
                // Base64, before acceptPiece is reached.
                byte[] data = Base64.getDecoder().decode(args.getString("data"));
                return acceptPiece(offset, total, upload, data);
            }
            case "drop":
                synchronized (uploads) {
                    // Dropping a name that is not held changes nothing.
                    uploads.remove(args.getString("upload"));
                }
                return null;
            case "send": {
                String key = args.getString("key");
                ArrayList<String> to = toStringList(args.getJSONArray("addresses"));
                String body = args.optString("body");
                // A blank body is refused before the key is looked at, so that key stays unused.
                if (Splitter.isBlank(body)) {
                    Log2.warn("Nothing to send");
                    return null;
                }
                // Sending runs inside threadForKey, so a repeated key answers with the earlier
                // thread instead of sending again.
                return threadForKey(key, new MessageSendTask(this, to, body, 3));
            }
            case "sendSticker": {
                String name = args.getString("name");
                // The last segment must begin with "ghost-sticker" (case sensitive) and the whole
                // name must equal its own safeFileName, so it cannot hold '/', '\', leading dots,
                // other characters or more than 80 characters.
                if (name == null || !StringUtils.startsWith(Splitter.afterLast(name, '/', name), "ghost-sticker", false)
                    || !name.equals(safeFileName(name, ""))) {
                    Log2.warn("That is not one of the app's stickers");
                    return null;
                }
                String key = args.getString("key");
                return threadForKey(key, new MessageSendTask(this, args, name, 2));
            }

            case "sendPictures": {
                JSONArray pics = args.getJSONArray("files");
                int n = pics.length();
                // From 1 to 5 files are accepted; an empty list or 6 or more is refused.
                if (n < 1 || n >= 6) {
                    Log2.warn("A message takes up to 5 pictures");
                    return null;
                }
                IndexRange range = RangeCoercer.toRange(0, pics.length());
                List<JSONObject> pieces = new ArrayList<>(ListCopier.sizeHint(range));
                IndexRangeIterator it = (IndexRangeIterator) range.iterator();
                while (it.hasNext) {
                    pieces.add(pics.getJSONObject(it.nextInt()));
                }
                // Every file's type is checked before anything is sent, so one non-image type
                // stops the whole message.
                for (JSONObject f : pieces) {
                    String type = f.optString("type");
                    if (!StringUtils.startsWith(type, "image/", false)) {
                        Log2.warn("Only pictures can be sent from a computer for now");
                        return null;
                    }
                }
                String key = args.getString("key");
                return threadForKey(key, new MessageSendTask(this, args, pieces, 1));
            }

            case "sendVoice": {
                String key = args.getString("key");
                // Voice messages go through the same once-per-key path as other sends.
                return threadForKey(key, new ActionCallable(16, this, args));
            }

            case "ownNumber":
                // The first of the store's own numbers, or null when it has none.
                return (String) CollectionUtils.firstOrNull(((ArchiveStore) host.repository).ownNumbers());

            case "caps":
                return allowedCommands;

            // Forwarded under their own name, with a timeout in seconds.
            case "telegram":
                // Here "what" is required, and getJSONObject throws when it is absent; rcs and
                // signins instead put an empty object in its place.
                return RelayClient.relay("telegram", toMap(args.getJSONObject("what")), 30L);
            case "me":
                return RelayClient.relay("me", toMap(args.getJSONObject("what")), 40L);
            case "rcs": {
                JSONObject what = args.optJSONObject("what");
                return RelayClient.relay("rcs", toMap(what == null ? new JSONObject() : what), 10L);
            }
            case "voice":
                return RelayClient.relay("voice", toMap(args.getJSONObject("what")), 10L);
            case "handover":
                return RelayClient.relay("handover", toMap(args.getJSONObject("what")), 30L);
            case "translate": {
                Map what = toMap(args.getJSONObject("what"));
                Translator translator = Translator.INSTANCE;
                Context ctx = (Context) host.context;
                Object op = what.get("op");
                String opName = op instanceof String ? (String) op : null;
                // A missing or non-string "op" is treated as "text"; the whole "what" map is
                // passed along as well.
                return translator.handleCall(ctx, opName == null ? "text" : opName, what);
            }
            case "buddies":
                return RelayClient.relay("buddies", toMap(args.getJSONObject("what")), 30L);
            case "signins": {
                JSONObject what = args.optJSONObject("what");
                return RelayClient.relay("signins", toMap(what == null ? new JSONObject() : what), 15L);
            }

            case "searchContacts":
                return ArchiveStore.searchContacts((ArchiveStore) host.repository, args.optString("query"));

            case "blockedNumbers":
                return ((ArchiveStore) host.repository).blockedContacts();

            case "setBlocked": {
                String address = args.getString("address");
                boolean blocked = args.optBoolean("blocked", true);
                ((ArchiveStore) host.repository).setBlocked(address, blocked);
                Clock.ackAfter(-1L);
                return null;
            }

            case "photo": {
                String uri = args.getString("uri");
                // The 393216-byte cap matches the largest slice part returns and the largest piece
                // put accepts.
                byte[] data = ((ArchiveStore) host.repository).readUriBytes(uri);
                // Nothing over three pieces' worth is handed back.
                return (data == null || data.length > 3 * 128 * 1024)
                    ? null : data;
            }

            case "draft": {
                long thread = args.getLong("thread");
                // Reads the "drafts" preferences in private mode (0), keyed by the thread id as
                // decimal text; null when no draft is stored.
                return ((ArchiveStore) host.repository).context
                        .getSharedPreferences("drafts", 0).getString(String.valueOf(thread), null);
            }

            case "e2eList": {
                // Every peer, each with its contact under "person".
                E2eStore helper = E2eStore.INSTANCE;
                ArrayList listed = E2eStore.listPeers((Context) host.context);
                List<Map<String, Object>> peers = new ArrayList<>(ListCopier.sizeHint(listed));
                for (Object entry : listed) {
                    Map<String, Object> p = (Map<String, Object>) entry;
                    Map<String, Object> contact =
                        ((ArchiveStore) host.repository).contactFor((String) p.get("address"));
                    // An empty peer map is replaced by a map holding only "person"; otherwise a
                    // copy of the peer gets "person" added, leaving the listed map untouched.
                    if (p.isEmpty()) {
                        peers.add(Collections.singletonMap("person", contact));
                    } else {
                        Map<String, Object> withPerson = new LinkedHashMap<>(p);
                        withPerson.put("person", contact);
                        peers.add(withPerson);
                    }
                }
                return peers;
            }

            case "e2e": {
                String addr = args.getString("address");
                return E2eStore.INSTANCE.getPeerInfo((Context) host.context, addr);
            }

            case "e2eOffer": {
                String addr = args.getString("address");
                Context ctx = (Context) host.context;
                List to = Lists.listOf(addr);
                E2eStore helper = E2eStore.INSTANCE;
                // Our key goes out as an ordinary text message.
                MessageSender.sendText(ctx, to, helper.getUplinkKeyText(ctx), null, 8);
                // The peer is marked offered only after the key text has been handed to the
                // sender.
                E2eStore.markOffered(ctx, addr);
                Clock.ackAfter(-1L);
                // Peer info is read after marking, so the answer already shows the offer.
                return helper.getPeerInfo(ctx, addr);
            }

            case "e2eVerify": {
                String addr = args.getString("address");
                boolean verified = args.optBoolean("verified", true);
                E2eStore helper = E2eStore.INSTANCE;
                Context ctx = (Context) host.context;
                JSONObject p = E2eStore.loadPeer(ctx, addr);
                // An address with no stored peer changes nothing, yet the change is still
                // acknowledged.
                if (p != null) {
                    p.put("verified", verified);
                    E2eStore.saveStateStub(ctx, addr, p);
                }
                Clock.ackAfter(-1L);
                return null;
            }

            case "e2ePlainSeen": {
                String peer = args.getString("address");
                E2eStore helper = E2eStore.INSTANCE;
                Context ctx = (Context) host.context;
                JSONObject p = E2eStore.loadPeer(ctx, peer);
                if (p != null) {
                    // Example: a peer with "plain" 4 gets "plainSeen" 4; with no "plain" count it
                    // gets 0.
                    p.put("plainSeen", p.optInt("plain", 0));
                    E2eStore.saveStateStub(ctx, peer, p);
                }
                Clock.ackAfter(-1L);
                return null;
            }

            case "e2eOff": {
                String peer = args.getString("address");
                E2eStore helper = E2eStore.INSTANCE;
                E2eStore.declineKey((Context) host.context, peer);
                Clock.ackAfter(-1L);
                return null;
            }

            // Unknown commands are refused with an error, where ping answers null.
            default:
                // The warning quotes the command name that was not recognised.
                Log2.warn(Strings.concat("The phone doesn't do \"", cmd, "\" for a computer"));
                return null;
        }
    }

    /**
     * The new part is stored first, then older entries are dropped from the front of the
     * access-ordered map.
     */
    private void cachePiece(long id, byte[] data) {
        synchronized (pieceCache) {
            pieceCache.put(id, data);
            // Dropped by size as well as by count, oldest first, always keeping the newest.
            var ai = pieceCache.entrySet().iterator();
            // The byte total is summed afresh on each pass; example: a seventh part drops the
            // least recently read one, while a single 70 MB part stays because the size above 1
            // check keeps the newest entry.
            while ((pieceCache.size() > 6
                    || pieceCache.values().stream().mapToLong(b -> b.length).sum() > 64 * 1024 * 1024)
                    && pieceCache.size() > 1 && ai.hasNext()) { ai.next(); ai.remove(); }
        }
    }

    /**
     * Runs {@code produce} once per key: a key already used answers with the thread it made,
     * flagged "again".
     */
    public synchronized Map threadForKey(String key, Producer produce) {
        // The key must be non-blank and at most 64 characters long.
        if (Splitter.isBlank(key) || key.length() > 64) throw new IllegalArgumentException("What is sent needs a name");
        // The stored value under "k:" plus the key is read with a default of -1, and 0 or more
        // counts as a thread already made for that key.
        long done = ((SharedPreferences) host.prefs).getLong("k:".concat(key), -1L);
        Long existing = done >= 0 ? Long.valueOf(done) : null;
        if (existing != null) {
            return JsonMapper.mapOf(new KeyValue[] {
                new KeyValue("thread", existing),
                new KeyValue("again", Boolean.TRUE)});
        }
        // The producer runs only when no thread is stored for the key; its result must be a
        // Number, read as the thread id.
        long thread = ((Number) produce.produce()).longValue();
        // The new thread and its key are handed to the host, and the answer carries only "thread",
        // without "again".
        host.recordThread(thread, key);
        return Collections.singletonMap("thread", thread);
    }

    /**
     * One piece of an upload, kept until all of it has come. Stale uploads go after five
     * minutes; at most 8 are held, and 36 MB between them.
     */
    public Map acceptPiece(int offset, int total, String upload, byte[] data) throws IOException {
        // The whole method runs under the uploads lock, which drop and takeHandedOver also take,
        // so the checks, eviction and writes see one consistent map.
        synchronized (uploads) {
            // Names must be 8 to 32 lowercase hex digits: "0a1b2c3d" passes, while "ABCDEF12" and
            // a 7-digit name fail.
            if (!Pattern.compile("[0-9a-f]{8,32}").matcher(upload).matches()) {
                throw new IllegalArgumentException("Not a name for what is handed over");
            }
            // The declared total must lie between 1 and 12582912 bytes.
            if (total < 1 || total > 12 * 1024 * 1024) {
                throw new IllegalArgumentException("That is too large to hand over (12 MB at most)");
            }
            // Each piece holds 1 to 393216 bytes.
            if (data.length < 1 || data.length >= 384 * 1024 + 1) {
                throw new IllegalArgumentException("Not a piece");
            }
            long now = ((Number) clock.produce()).longValue();
            var it = uploads.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PieceBuffer> e = it.next();
                // Uploads whose last accepted piece is more than 300000 clock units old are purged
                // before the lookup, so a stalled upload must begin again at offset 0.
                if (now - e.getValue().timestamp > 300000L) it.remove();
            }
            PieceBuffer f = uploads.get(upload);
            if (f == null) {
                f = new PieceBuffer(total, now);
                // This check comes before the put, so a first piece that does not start at 0
                // leaves nothing stored.
                if (offset != 0) {
                    throw new IllegalArgumentException("That did not start at its beginning");
                }
                // Example: with three 12 MB uploads held (36 MB declared between them), a new
                // 1-byte upload evicts the earliest one; eight held uploads also force one out.
                while (uploads.size() >= 8 || uploads.values().stream().mapToInt(x -> x.type).sum()
                        + total > 36 * 1024 * 1024) {
                    String k = (String) CollectionUtils.firstOrNull(uploads.keySet());
                    // An empty map ends the loop, so a single upload up to the 12 MB limit always
                    // fits.
                    if (k == null) break;
                    uploads.remove(k);
                }
                uploads.put(upload, f);
            }
            // Every piece must repeat the total given by the first one.
            if (f.type != total) {
                throw new IllegalArgumentException("Its length changed on the way");
            }
            int have = f.buffer.size();
            // Only a piece that starts exactly where the held bytes end is appended.
            if (offset == have) {
                if (have + data.length > total) {
                    throw new IllegalArgumentException("More came than it said it holds");
                }
                f.buffer.write(data);
            } else if (offset + data.length > have) {
                throw new IllegalArgumentException("A piece came out of its turn");
            }
            // A piece already held that comes again is accepted without being written twice.
            f.timestamp = now;
            return Collections.singletonMap("have", (Integer) f.buffer.size());
        }
    }

    /** Every byte of an upload, or an error if it is missing or not whole. */
    public byte[] takeHandedOver(String upload) {
        synchronized (uploads) {
            PieceBuffer f = uploads.get(upload);
            if (f == null) {
                throw new IllegalArgumentException("That was not handed over, or was let go: send it again");
            }
            // An incomplete upload stays held, so more pieces can still arrive and the claim can
            // be tried again.
            if (f.buffer.size() != f.type) {
                throw new IllegalArgumentException("That did not arrive whole");
            }
            // The upload is removed once claimed, so a second claim for the same name throws.
            uploads.remove(upload);
            return f.buffer.toByteArray();
        }
    }
}
