/*
 * Runs a bundled native helper process and exchanges JSON with it, then turns what it reports into
 * conversation threads, message rows, media parts and cached media files. Each request gets a
 * fresh id and a CompletableFuture parked in pendingRequests; handleEvent completes that future
 * when an object with the same id arrives. Objects without an id are events that update the static
 * status flags or carry conversation and message payloads. syncConversation fills threadIds, which
 * handleMessage needs before it can write into the msg table. start must run first, because it
 * sets appContext and sidecarWriter, which almost every other method reads.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Messages bridge. Spawns the bundled gmsidecar helper (libgmsidecar.so), speaks
 * line-delimited JSON over its stdio, and writes the conversations and messages it reports
 * into the message database as threads.
 */
public final class GoogleMessagesBridge {

    /**
     * Set only by start. Every static helper that reaches files or the database through it
     * (syncConversation, copyPendingMediaToCache, hasCachedMedia, cacheSentFile) needs start to
     * have run first.
     */
    public static Context appContext;
    public static final GoogleMessagesBridge instance = new GoogleMessagesBridge();

    /**
     * Written by start and read without a lock by sendRequest and getStatus; volatile lets those
     * threads see the latest process and writer.
     */
    public static volatile Process sidecarProcess;
    public static volatile BufferedWriter sidecarWriter;
    /**
     * Maps a request id to its waiting future. sendRequest adds the entry, and handleEvent removes
     * it when the response arrives; sendRequest also removes it after a wait or a timeout.
     */
    public static final ConcurrentHashMap<Long, CompletableFuture<JSONObject>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Starts at 1, so the first request carries id 1 and each later request carries the next
     * number.
     */
    public static final AtomicLong requestIds = new AtomicLong(1);

    /**
     * Reset to zero when a "ready" event arrives; unlike the other status fields it is not
     * volatile.
     */
    public static int reconnectAttempts;
    public static volatile boolean paired;
    public static volatile boolean connected;
    public static volatile boolean inactive;
    public static volatile String phone = "";
    public static volatile String qrUrl;
    public static volatile String emoji;
    public static volatile String problem;

    /** participants keyed by "convId/userId" → JSON. Google Messages addresses messages by a
     *  per-conversation id, which maps to our thread id in {@link #threadIds}. */
    public static final ConcurrentHashMap<String, JSONObject> participantsByKey = new ConcurrentHashMap<>();
    /**
     * Conversation id to thread id, filled by syncConversation. Several conversation ids may share
     * one thread id, which is why renameConversation scans every entry.
     */
    public static final ConcurrentHashMap<String, Long> threadIds = new ConcurrentHashMap<>();
    /**
     * Holds only conversations that the last sync reported as both group and RCS;
     * renameConversation acts on these alone.
     */
    public static final ConcurrentHashMap.KeySetView<String, Boolean> rcsConversations = ConcurrentHashMap.newKeySet();
    /**
     * Last unread flag seen per conversation. handleMessage treats a message as read only when the
     * flag is explicitly FALSE, so a conversation with no entry counts as unread.
     */
    public static final ConcurrentHashMap<String, Boolean> unreadFlags = new ConcurrentHashMap<>();
    // sent files per conversation, waiting to be copied into the media cache under their part id
    public static final ConcurrentHashMap<String, List<CacheEntry>> pendingMedia = new ConcurrentHashMap<>();

    /**
     * Synchronized so that two callers cannot spawn two helpers. It returns early while a helper
     * is alive or when the binary is absent, and it records a launch failure in problem instead of
     * throwing.
     */
    public final synchronized void start(Context context) {
        appContext = context.getApplicationContext();
        // Nothing to do while the helper process is still alive.
        Process alive = sidecarProcess;
        if (alive != null && alive.isAlive()) return;

        // Check binary exists
        if (!new File(appContext.getApplicationInfo().nativeLibraryDir, "libgmsidecar.so").exists()) {
            return;
        }

        try {
            File binary = new File(appContext.getApplicationInfo().nativeLibraryDir, "libgmsidecar.so");
            File dataDir = new File(appContext.getFilesDir(), "gmessages");
            // The mkdirs result is ignored; the directory is passed to the helper with --dir
            // either way.
            dataDir.mkdirs();
            ProcessBuilder pb = new ProcessBuilder(
                    binary.getAbsolutePath(),
                    "--dir", dataDir.getAbsolutePath(),
                    "--takeover"
            );
            Process proc = pb.start();
            // The process is published before the writer, so getStatus can report it as running
            // before any request can be sent.
            sidecarProcess = proc;

            // Wraps the process stdin as UTF-8. sendRequest locks on this writer object, so
            // replacing it on a restart gives later requests a new lock.
            sidecarWriter = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream(), StandardCharsets.UTF_8));

            // Reader threads
            Thread outReader = new Thread(new ProcessStreamTask(proc, 0), "gmweb-out");
            // Both reader threads are daemons, each given the process and the index 0 or 1, so
            // they don't keep the runtime alive.
            outReader.setDaemon(true);
            outReader.start();

            Thread errReader = new Thread(new ProcessStreamTask(proc, 1), "gmweb-err");
            errReader.setDaemon(true);
            errReader.start();

        } catch (Exception e) {
            // The exception message is folded into problem, which getStatus exposes.
            problem = "The Google Messages helper could not start (" + e.getMessage() + ")";
        }
    }

    /**
     * Handles one decoded object. Anything with "id" is treated as a response and never as an
     * event, even if it also has "ev".
     */
    public static void handleEvent(JSONObject event) throws JSONException {
        // If this is a response
        if (event.has("id")) {
            long id = event.getLong("id");
            // Removing the entry here means a duplicate response, or one for a request that
            // already timed out, finds nothing and is dropped.
            CompletableFuture<JSONObject> future = pendingRequests.remove(id);
            if (future != null) {
                if (event.has("error")) {
                    String err = event.getString("error");
                    future.completeExceptionally(new IllegalStateException(err));
                } else {
                    // A success without "ok" completes with an empty object, so callers can use
                    // opt* getters without checking for null.
                    JSONObject result = event.optJSONObject("ok");
                    future.complete(result != null ? result : new JSONObject());
                }
            }
            return;
        }

        // optString yields an empty string when "ev" is absent, which matches no case, so unknown
        // or missing events are ignored.
        String ev = event.optString("ev");
        switch (ev) {
            case "paired": {
                qrUrl = null;
                emoji = null;
                paired = true;
                problem = null;
                // Each state event starts a new thread running DelayedTask with its own code: 10
                // paired, 8 ready, 6 active, 9 connected.
                new Thread(new DelayedTask(10)).start();
                break;
            }
            case "ready": {
                reconnectAttempts = 0;
                new Thread(new DelayedTask(8)).start();
                break;
            }
            case "active": {
                inactive = false;
                new Thread(new DelayedTask(6)).start();
                break;
            }
            case "connected": {
                connected = true;
                problem = null;
                new Thread(new DelayedTask(9)).start();
                break;
            }
            case "message": {
                JSONObject msg = event.optJSONObject("data");
                // Message payloads, like conversation payloads below, run on a fresh thread
                // through JsonRunnable (mode 1 here, 0 for conversations); an event without "data"
                // is ignored.
                if (msg != null) new Thread(new JsonRunnable(msg, 1)).start();
                break;
            }
            case "qr": {
                qrUrl = event.optString("url");
                break;
            }
            case "inactive": {
                inactive = true;
                break;
            }
            case "emoji": {
                emoji = event.optString("emoji");
                break;
            }
            case "phone": {
                boolean responding = event.optBoolean("responding");
                // A phone that stops responding sets problem, and a responding one clears it,
                // whatever the earlier problem was.
                if (!responding) {
                    problem = "Google Messages on this phone isn't answering";
                } else {
                    problem = null;
                }
                break;
            }
            case "conversation": {
                JSONObject convData = event.optJSONObject("data");
                if (convData != null) new Thread(new JsonRunnable(convData, 0)).start();
                break;
            }
            case "pair_failed": {
                qrUrl = null;
                emoji = null;
                // A failed pairing clears the QR and emoji but leaves paired as it was.
                problem = event.optString("why");
                break;
            }
            case "unpaired": {
                paired = false;
                connected = false;
                problem = event.optString("why");
                // Losing the pairing clears both paired and connected before Clock.ackAfter is
                // called with -1.
                Clock.ackAfter(-1L);
                break;
            }
        }
    }

    /**
     * The threshold equals the base that hashToId adds, so every id that hashToId produces passes;
     * hashToId("a") gives 1000000000097.
     */
    public static boolean isModernId(long id) {
        return id >= 1000000000000L;
    }

    /**
     * Registers each participant under "convId/personId", builds the list of other people's
     * numbers, resolves or creates a thread through NotificationBridge, and records the thread id,
     * the RCS membership and the unread flag. Any failure is rethrown unchecked through
     * sneakyThrow.
     */
    public static void syncConversation(JSONObject conv) {
        try {
            String convId = conv.getString("id");
            JSONArray people = conv.optJSONArray("people");
            // A conversation without "people" yields no addresses and no participant entries.
            if (people == null) people = new JSONArray();

            List<String> addresses = new ArrayList<>();
            String self = conv.optString("outgoing");

            ArchiveStore archive = new ArchiveStore(appContext);
            Set<String> ownNumbers;
            try {
                // If own numbers can't be read, the empty set means no participant's number is
                // filtered out as the user's own.
                ownNumbers = archive.ownNumbers();
            } catch (Exception e) {
                ownNumbers = Collections.emptySet();
            }
            List<String> names = new ArrayList<>();

            for (int i = 0; i < people.length(); i++) {
                JSONObject person = people.getJSONObject(i);
                String key = convId + "/" + person.optString("id");
                // Overwritten on every sync, so the latest participant data wins; handleMessage
                // looks up senders with the same key shape using the message's "from".
                participantsByKey.put(key, person);

                String number = person.optString("number");
                // A participant is the user when flagged "me" or when its id equals the
                // conversation's "outgoing" id; an empty "outgoing" never matches.
                boolean isMe = person.optBoolean("me") ||
                              (self.length() > 0 && self.equals(person.optString("id")));

                // A number is kept only if it belongs to someone else, is non-empty, is not an own
                // number, and is not a match under phoneNumbersMatch for one already kept. names
                // stays aligned with addresses index by index.
                if (!isMe && !StringUtils.isEmpty(number) && !ArchiveStore.containsNumber(number, ownNumbers)) {
                    // skip numbers already listed in another format
                    boolean known = false;
                    for (String addr : addresses) {
                        if (PhoneNumbers.phoneNumbersMatch(addr, number)) {
                            known = true;
                            break;
                        }
                    }
                    if (!known) {
                        addresses.add(number);
                        names.add(person.optString("name"));
                    }
                }
            }

            boolean isGroup = conv.optBoolean("group");
            String convName = conv.optString("name");
            if (StringUtils.isEmpty(convName)) convName = null;

            // With no conversation name, groups keep null. For a one-to-one chat the first address
            // goes to BotSenderUtil.extractSender, and only when that returns non-null does the
            // name become the first non-empty participant name.
            if (convName == null) {
                String firstAddress = isGroup ? null : ListOps.firstOrNull(addresses);
                String derivedName = firstAddress != null ? BotSenderUtil.extractSender(firstAddress) : null;
                if (derivedName != null) convName = names.stream().filter(n -> !StringUtils.isEmpty(n)).findFirst().orElse(null);
            }

            ParsedNotification parsed = new ParsedNotification(convId, convName, isGroup, addresses, Collections.emptyList());
            long tid = NotificationBridge.resolveThreadId(appContext, parsed);
            // The same parsed data and thread id go to resolveThreadId and then
            // mergeBusinessThreads, together with a ThreadTask bound to the database.
            NotificationBridge.mergeBusinessThreads(appContext, parsed, tid, new ThreadTask(MessageDatabase.lock.getDatabase(appContext), parsed, tid));
            // Stored only after the thread is resolved, so the lookup retry in handleMessage finds
            // it once this returns.
            threadIds.put(convId, tid);
            // A conversation that is no longer both group and RCS is removed, so it stops being
            // renamable.
            if (isGroup && conv.optBoolean("rcs")) {
                rcsConversations.add(convId);
            } else {
                rcsConversations.remove(convId);
            }
            // A missing "unread" is stored as false, so its messages are then written as read.
            unreadFlags.put(convId, conv.optBoolean("unread"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Stores one message. live marks a pushed message as opposed to one fetched by syncRecent, and
     * lastSyncMs is the previous sync time used to decide on unarchiving during a sync.
     */
    public final void handleMessage(JSONObject message, boolean live, long lastSyncMs) {
    try {
        String gmEvent = message.optString("status");
        // Messages with status "tombstone", and statuses that isPendingIncomingMedia accepts, are
        // not stored.
        if (StringUtils.sameText(gmEvent, "tombstone", true)) return;
        if (NotificationBridge.isPendingIncomingMedia(gmEvent)) return;

        // Failed picture downloads get a readable text instead of the message body
        String failure;
        // The status is lowercased before matching. A known download failure replaces the body
        // with readable text, so such a message is always stored even without media.
        switch (gmEvent.toLowerCase(Locale.ROOT)) {
            case "incoming_download_failed_sim_has_no_data":
                failure = "Picture message not downloaded: no mobile data";
                break;
            case "incoming_download_failed_too_large":
                failure = "Picture message too large to download";
                break;
            case "incoming_download_canceled":
                failure = "Picture message could not be downloaded";
                break;
            case "incoming_expired_or_not_available":
                failure = "Picture message expired before it was downloaded";
                break;
            case "incoming_download_failed":
                failure = "Picture message could not be downloaded";
                break;
            case "incoming_yet_to_manual_download":
                failure = "Picture message not downloaded: open it in Google Messages to download it";
                break;
            default:
                failure = null;
                break;
        }
        String text = failure == null ? message.optString("text") : failure;
        // A message with neither text nor media is skipped entirely.
        if (StringUtils.isEmpty(text)) {
            JSONArray attached = message.optJSONArray("media");
            if ((attached != null ? attached.length() : 0) == 0) return;
        }

        String convId = message.getString("conv");
        // For an unknown conversation, fetch up to 100 conversations (defaults 4 allows 60
        // seconds), sync the one with this id, then read the map again. A failed fetch or no match
        // drops the message.
        Long tid = threadIds.get(convId);
        long tidValue;
        if (tid != null) {
            tidValue = tid;
        } else {
            try {
                JSONObject convs = sendRequestWithDefaults(this, "conversations", Collections.singletonMap("count", 100), 4);
                JSONArray items = convs.optJSONArray("items");
                if (items == null) return;
                List<JSONObject> convList = new ArrayList<>(items.length());
                for (int i = 0; i < items.length(); i++) {
                    convList.add(items.getJSONObject(i));
                }
                JSONObject conv = null;
                for (JSONObject c : convList) {
                    if (Objects.equals(c.optString("id"), convId)) {
                        conv = c;
                        break;
                    }
                }
                if (conv == null) return;
                syncConversation(conv);
            } catch (Exception e) {
                return;
            }
            tid = threadIds.get(convId);
            if (tid == null) return;
            tidValue = tid;
        }

        boolean fromMe = message.optBoolean("me");
        // When the sender was not seen in a synced conversation, participant is null and the row
        // gets no sender name or address.
        String senderKey = convId + "/" + message.optString("from");
        JSONObject participant = participantsByKey.get(senderKey);

        // Media
        JSONArray media = message.optJSONArray("media");
        // Collects id, type and name for each part kept; it ends up as JSON text in the msg.media
        // column.
        JSONArray mediaJson = new JSONArray();
        MessageDatabase db = MessageDatabase.lock.getDatabase(appContext);

        if (media != null) {
            for (int i = 0; i < media.length(); i++) {
                JSONObject item = media.getJSONObject(i);
                String gmMedia = item.optString("id");
                long partId;
                // A part with no media id is kept only for the user's own messages. Its part id is
                // the hash of "sent:<message id>:<index>", so index 0 of message "m1" uses
                // "sent:m1:0". It is listed in the row only once a cached file exists for it.
                if (StringUtils.isEmpty(gmMedia)) {
                    if (!fromMe) continue;
                    String gmMsg = message.optString("id");
                    String placeholder = "sent:" + gmMsg + ":" + i;
                    partId = hashToId(placeholder);
                    String type = item.optString("mime");
                    String name = item.optString("name");
                    db.insertPart(partId, placeholder, "", type, StringUtils.isEmpty(name) ? null : name, null, null);
                    String copyMime = item.optString("mime");
                    if (StringUtils.isEmpty(copyMime)) copyMime = null;
                    copyPendingMediaToCache(partId, convId, copyMime);
                    if (hasCachedMedia(partId)) {
                        mediaJson.put(new JSONObject().put("id", partId).put("type", item.optString("mime")).put("name", item.optString("name")));
                    }
                } else {
                    // For the user's own message, when nothing is cached under the server media
                    // id, a file cached under the placeholder id (filter mode 2) is copied next to
                    // it as partId.ext, so later lookups by the server id find it.
                    partId = hashToId(item.getString("id"));
                    if (fromMe) {
                        String placeholder = "sent:" + message.optString("id") + ":" + i;
                        long thumbId = hashToId(placeholder);
                        String mime = item.optString("mime");
                        if (StringUtils.isEmpty(mime)) mime = null;
                        if (!hasCachedMedia(partId)) {
                            File cacheDir = new File(appContext.getCacheDir(), "gmmedia");
                            File[] thumbFiles = cacheDir.listFiles(new CachedMediaFilter(thumbId, 2));
                            if (thumbFiles != null && thumbFiles.length > 0) {
                                File src = thumbFiles[0];
                                if (src != null) {
                                    try {
                                        // The extension comes from the MIME type, then from the
                                        // source file, and "bin" as the last resort.
                                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                                        if (ext == null) {
                                            ext = FileCopier.extensionFor(src);
                                            if (StringUtils.isEmpty(ext)) ext = "bin";
                                        }
                                        FileCopier.copyOrConvert(src, new File(src.getParentFile(), partId + "." + ext), 4);
                                    } catch (Exception e) {
                                        DevLog.INSTANCE.appendLog(appContext, "gmweb", "sent copy: " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                    String mediaId = item.getString("id");
                    String mediaKey = item.optString("key");
                    String mimeType = item.optString("mime");
                    String mediaName = item.optString("name");
                    String thumb = item.optString("thumb");
                    String thumbKey = item.optString("thumbKey");
                    // The part row keeps the media id and key used later by resolvePartMedia to
                    // download the file. Empty name, thumbnail or thumbnail key are stored as
                    // null.
                    db.insertPart(partId, mediaId, mediaKey, mimeType, StringUtils.isEmpty(mediaName) ? null : mediaName, StringUtils.isEmpty(thumb) ? null : thumb, StringUtils.isEmpty(thumbKey) ? null : thumbKey);
                    if (fromMe) {
                        String copyMime = item.optString("mime");
                        if (StringUtils.isEmpty(copyMime)) copyMime = null;
                        copyPendingMediaToCache(partId, convId, copyMime);
                    }
                    // Parts with a server id are always listed, whether or not a cached file
                    // exists yet.
                    mediaJson.put(new JSONObject().put("id", partId).put("type", item.optString("mime")).put("name", item.optString("name")));
                }
            }
        }

        // Reactions
        JSONArray reactions = message.optJSONArray("reactions");
        // Non-empty reaction emojis are joined by spaces, so two reactions give "👍 ❤". None gives
        // null, which is still put into values and so clears the stored reactions on update.
        String reactText = null;
        if (reactions != null) {
            List<String> emojis = new ArrayList<>();
            for (int i = 0; i < reactions.length(); i++) {
                String r = reactions.getJSONObject(i).optString("emoji");
                if (!StringUtils.isEmpty(r)) emojis.add(r);
            }
            reactText = emojis.isEmpty() ? null : TextUtils.join(" ", emojis);
            if (StringUtils.isEmpty(reactText)) reactText = null;
        }

        // Database update
        long gmTime = message.optLong("time");
        Boolean convUnread = unreadFlags.get(convId);
        // Outgoing messages count as read, and so do incoming ones whose conversation was last
        // reported as not unread.
        boolean alreadyRead = fromMe || Objects.equals(convUnread, Boolean.FALSE);

        String gmMsgId = message.getString("id");
        String senderName = (participant != null) ? participant.optString("name") : null;
        if (senderName != null && StringUtils.isEmpty(senderName)) senderName = null;
        String address = (participant != null) ? participant.optString("number") : null;
        if (address != null && StringUtils.isEmpty(address)) address = null;
        String status = message.optString("status");
        String mediaStr = (mediaJson.length() > 0) ? mediaJson.toString() : null;

        SQLiteDatabase dbInternal = db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("reactions", reactText);
        if (mediaStr != null) values.put("media", mediaStr);
        // read is only ever set to 1 here; an update never turns a read row back to unread.
        if (alreadyRead) values.put("read", 1);

        ContentValues updateValues = new ContentValues(values);
        // Empty text is left out of the update, so a status-only update keeps the stored text.
        if (!StringUtils.isEmpty(text)) updateValues.put("text", text);

        boolean inserted = false;
        int updated = dbInternal.update("msg", updateValues, "gm_id = ?", new String[]{gmMsgId});
        // With no row carrying this gm_id, look for an unlinked row in the same thread and
        // direction within 3 minutes (180000 ms), closest first. At gmTime 1000000, a row at
        // 1100000 is considered and one at 1200000 is not.
        if (updated <= 0) {
            boolean hasMedia = mediaStr != null && !StringUtils.isEmpty(mediaStr) && !mediaStr.equals("[]");
            String query = "SELECT m.id, m.text, m.media FROM msg m JOIN conv c ON c.conv = m.conv WHERE c.thread = ? AND m.gm_id IS NULL AND m.out = ? AND ABS(m.time - ?) < 180000 ORDER BY ABS(m.time - ?)";
            String[] args = new String[]{String.valueOf(tidValue), fromMe ? "1" : "0", String.valueOf(gmTime), String.valueOf(gmTime)};
            Cursor cursor = dbInternal.rawQuery(query, args);
            boolean matched = false;
            try {
                while (cursor.moveToNext()) {
                    String existingText = cursor.getString(1) != null ? cursor.getString(1) : "";
                    String existingMedia = cursor.getString(2);
                    boolean hasMapping = existingMedia != null && !StringUtils.isEmpty(existingMedia);
                    // The first candidate that matchesSender accepts is linked by taking the
                    // gm_id, conversation, time and text; later candidates are not examined.
                    if (NotificationBridge.matchesSender(existingText, hasMapping, text, hasMedia)) {
                        ContentValues matchValues = new ContentValues(values);
                        matchValues.put("gm_id", gmMsgId);
                        matchValues.put("conv", convId);
                        matchValues.put("time", gmTime);
                        matchValues.put("text", text);
                        long id = cursor.getLong(0);
                        dbInternal.update("msg", matchValues, "id = ?", new String[]{String.valueOf(id)});
                        matched = true;
                        break;
                    }
                }
            } finally {
                cursor.close();
            }

            // Otherwise a new row is inserted with conflict mode 4 (CONFLICT_IGNORE). A conflict
            // returns -1, which leaves inserted false and so suppresses unarchiving and
            // notification.
            if (!matched) {
                ContentValues insertValues = new ContentValues(values);
                insertValues.put("conv", convId);
                insertValues.put("gm_id", gmMsgId);
                insertValues.put("text", text);
                insertValues.put("time", gmTime);
                insertValues.put("sender", senderName);
                insertValues.put("address", address);
                insertValues.put("out", fromMe ? 1 : 0);
                insertValues.put("read", (fromMe || alreadyRead) ? 1 : 0);
                long newId = dbInternal.insertWithOnConflict("msg", null, insertValues, 4);
                inserted = newId != -1L;
            }
        }

        // Unarchive the thread for a newly inserted incoming message
        boolean wantsNotification = live && inserted && !fromMe && System.currentTimeMillis() - gmTime < 300000L;
        if (inserted && !fromMe && (wantsNotification || !alreadyRead)) {
            try {
                ArchiveStore archiveStore = new ArchiveStore(appContext);
                // During a sync, unarchive only when a previous sync exists, the message is newer
                // than that sync minus 5 minutes, and it is newer than the value readThreads holds
                // for the thread (-1 when none). With lastSyncMs 10000000, gmTime must exceed
                // 9700000; the first sync never unarchives.
                if (!live) {
                    if (lastSyncMs > 0 && gmTime > lastSyncMs - 300000L) {
                        Long archivedAt = (Long) archiveStore.readThreads().get(tidValue);
                        if (gmTime > (archivedAt != null ? archivedAt : -1L)) {
                            archiveStore.unarchive(tidValue);
                        }
                    }
                } else {
                    archiveStore.unarchive(tidValue);
                }
            } catch (Exception e) {
                DevLog.INSTANCE.appendLog(appContext, "gmweb", "back from the archive: " + e.getMessage());
            }
        }
        // Called for every message that reached this point, whether it was inserted, linked or
        // updated.
        Clock.ackAfter(tidValue);

        // Notification for a fresh live message
        if (wantsNotification) {
            // The conversation is flagged unread before the notification, so the next messages in
            // it are not written as read.
            unreadFlags.put(convId, true);
            try {
                MessageNotifier.showMessageNotification(appContext, tidValue);
            } catch (Exception e) {
                DevLog.INSTANCE.appendLog(appContext, "gmweb", "notification: " + e.getMessage());
            }
        }
    } catch (Throwable e) {
        throw sneakyThrow(e);
    }
}

    /**
     * Sends one request line and blocks for its response. With no writer, Errors.fail is called
     * and nothing is sent.
     */
    public static JSONObject sendRequest(String op, Map params, long timeoutSeconds) {
        try {
            BufferedWriter writer = sidecarWriter;
            if (writer == null) {
                Errors.fail("The Google Messages helper is not running");
                return null;
            }

            long id = requestIds.getAndIncrement();
            CompletableFuture<JSONObject> future = new CompletableFuture<>();
            // The future is registered before writing, so a response that arrives at once still
            // finds it.
            pendingRequests.put(id, future);

            // "id" and "op" are put after the params, so they override any params keys with the
            // same names.
            JSONObject request = new JSONObject(params).put("id", id).put("op", op);
            String line = request.toString();

            // Locking the writer keeps concurrent requests from interleaving, so each request is
            // exactly one newline-terminated line.
            synchronized (writer) {
                writer.write(line);
                writer.newLine();
                writer.flush();
            }

            JSONObject result;
            try {
                // On timeout or an error response, the entry is removed and the exception
                // rethrown; an error response arrives as an ExecutionException wrapping the
                // helper's message.
                result = future.get(timeoutSeconds, TimeUnit.SECONDS);
            } catch (Throwable e) {
                pendingRequests.remove(id);
                throw e;
            }
            pendingRequests.remove(id);
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Bit 2 swaps in empty params; bit 4 selects the 60 second timeout, otherwise 10 seconds
    public static JSONObject sendRequestWithDefaults(GoogleMessagesBridge bridge, String op, Map params, int defaults) {
        // defaults 4 keeps params and waits 60 seconds; 2 sends an empty map and waits 10 seconds;
        // 6 does both.
        Map effectiveParams = (defaults & 2) != 0 ? Collections.emptyMap() : params;
        long timeoutSeconds = (defaults & 4) != 0 ? 60L : 10L;
        return sendRequest(op, effectiveParams, timeoutSeconds);
    }

    /**
     * Renames every RCS group conversation mapped to the thread, using the trimmed name. It
     * returns false when disconnected or given a blank name, and true if at least one request
     * succeeded; failures are logged.
     */
    public final boolean renameConversation(long threadId, String newName) {
        if (!connected || StringUtils.isEmpty(newName)) return false;
        boolean renamed = false;
        List<String> convIds = new ArrayList<>();
        for (Map.Entry<String, Long> entry : threadIds.entrySet()) {
            if (entry.getValue() == threadId) convIds.add(entry.getKey());
        }
        for (String convId : convIds) {
            if (!rcsConversations.contains(convId)) continue;
            CacheEntry[] params = new CacheEntry[2];
            try {
                params[0] = new CacheEntry("conv", convId);
                params[1] = new CacheEntry("name", StringUtils.trim(newName).toString());
                sendRequestWithDefaults(this, "rename", JsonMaps.toMap(params), 4);
                renamed = true;
            } catch (Exception e) {
                DevLog.INSTANCE.appendLog(appContext, "gmweb", "rename: " + e.getMessage());
            }
        }
        return renamed;
    }

    public final void refreshStatus() {
        try {
            // defaults 2 sends empty params with a 10 second wait; on failure the previous flags
            // and phone stay as they were.
            JSONObject status = sendRequestWithDefaults(this, "status", null, 2);
            paired = status.optBoolean("paired");
            connected = status.optBoolean("connected");
            phone = status.optString("phone");
        } catch (Exception e) {}
    }

    /**
     * Only while paired. It syncs up to 100 conversations, then imports up to 30 messages each for
     * the first 25 of them as not live, so none of them notify. now is taken at the start, so the
     * saved time is when this sync began.
     */
    public final void syncRecent() {
        if (!paired) return;
        try {
            long now = System.currentTimeMillis();
            long lastSyncMs = 0;
            try {
                // The previous sync time lives in the "ghost" preferences under "gmweb_synced"; 0
                // means none, which disables unarchiving during the sync.
                lastSyncMs = appContext.getSharedPreferences("ghost", Context.MODE_PRIVATE).getLong("gmweb_synced", 0);
            } catch (Exception e) {
                lastSyncMs = 0;
            }
            JSONObject convsJson = sendRequestWithDefaults(this, "conversations", Collections.singletonMap("count", 100), 4);
            JSONArray convs = convsJson.optJSONArray("items");
            if (convs == null) return;
            for (int i = 0; i < convs.length(); i++) {
                JSONObject conv = convs.getJSONObject(i);
                syncConversation(conv);
            }
            // With 40 conversations, messages are fetched for the first 25; with 10, for all 10.
            int n = Math.min(convs.length(), 25);
            boolean complete = true;
            for (int i = 0; i < n; i++) {
                try {
                    CacheEntry[] params = new CacheEntry[2];
                    params[0] = new CacheEntry("conv", convs.getJSONObject(i).getString("id"));
                    params[1] = new CacheEntry("count", 30);
                    JSONObject msgsPayload = sendRequestWithDefaults(this, "messages", JsonMaps.toMap(params), 4);
                    JSONArray messages = msgsPayload.optJSONArray("items");
                    if (messages == null) continue;
                    for (int j = 0; j < messages.length(); j++) {
                        handleMessage(messages.getJSONObject(j), false, lastSyncMs);
                    }
                } catch (Exception e) {
                    complete = false;
                    DevLog.INSTANCE.appendLog(appContext, "gmweb", "sync messages: " + e.getMessage());
                }
            }
            Clock.ackAfter(-1L);
            // The sync time is saved only when everything above succeeded. A failed conversation
            // or any other exception skips this line.
            if (complete) {
                appContext.getSharedPreferences("ghost", Context.MODE_PRIVATE).edit().putLong("gmweb_synced", now).apply();
            }
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(appContext, "gmweb", "sync: " + e.getMessage());
        }
    }

    // Helpers
    public static long hashToId(String value) {
        // Masks the string hash to 31 bits and adds 10^12, so ids range from 1000000000000 to
        // 1000000000000 + 2147483647; "a" hashes to 97 and gives 1000000000097.
        return 1000000000000L + (value.hashCode() & 0x7fffffffL);
    }

    /**
     * Copies a queued sent file into the cache as partId.ext unless a file for the part already
     * exists (filter mode 0). Stale entries are dropped first, then the oldest remaining entry is
     * taken, so queued files pair with parts by order, not by content.
     */
    public static void copyPendingMediaToCache(long partId, String convId, String mime) {
        File cacheDir = new File(appContext.getCacheDir(), "gmmedia");
        File[] existing = cacheDir.listFiles(new CachedMediaFilter(partId, 0));
        if (existing != null && existing.length > 0) return;

        List<CacheEntry> queue = pendingMedia.get(convId);
        CacheEntry pending = null;
        if (queue != null) {
            long now = System.currentTimeMillis();
            // The queue list is its own lock, so removing stale entries and taking the head happen
            // as one step.
            synchronized (queue) {
                ListFilters.removeIf(queue, new StaleEntryFilter(now));
                if (!queue.isEmpty()) pending = queue.remove(0);
            }
        }
        if (pending == null) return;
        try {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext == null) {
                ext = FileCopier.extensionFor((File) pending.first);
                if (StringUtils.isEmpty(ext)) ext = "bin";
            }
            cacheDir.mkdirs();
            File src = (File) pending.first;
            FileCopier.copyOrConvert(src, new File(cacheDir, partId + "." + ext), 4);
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(appContext, "gmweb", "sent copy: " + e.getMessage());
        }
    }

    /**
     * Returns a local file for a part, downloading it through the helper if needed. It returns
     * null when the part row is missing or both the full media and the thumbnail fail.
     */
    public static File resolvePartMedia(Context context, long partId) {
        SQLiteDatabase db = MessageDatabase.lock.getDatabase(context).getReadableDatabase();
        String query = "SELECT media, key, mime FROM part WHERE id = ?";
        String[] args = new String[] { String.valueOf(partId) };
        Cursor cursor = db.rawQuery(query, args);
        PartRow partData;
        try {
            if (cursor.moveToFirst()) {
                partData = new PartRow(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            } else {
                partData = null;
            }
        } finally {
            cursor.close();
        }

        if (partData == null) return null;

        String media = (String) partData.first;
        String key = (String) partData.second;
        String mime = (String) partData.third;
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // Unlike the copy paths, the target extension comes from the MIME type only, defaulting to
        // "bin".
        if (extension == null) extension = "bin";
        File cacheDir = new File(context.getCacheDir(), "gmmedia");
        cacheDir.mkdirs();
        File target = new File(cacheDir, partId + "." + extension);
        if (!target.exists() || target.length() == 0) {
            // A file that filter mode 3 accepts for this part is returned before any download is
            // tried.
            File[] updated = new File(context.getCacheDir(), "gmmedia").listFiles(new CachedMediaFilter(partId, 3));
            if (updated != null) {
                File earlier = (updated.length == 0) ? null : updated[0];
                if (earlier != null) return earlier;
            }
            try {
                CacheEntry[] mediaArgs = {
                    new CacheEntry("media", media),
                    new CacheEntry("key", key),
                    new CacheEntry("path", target.getAbsolutePath())
                };
                // The helper is asked to write the file straight to the target path, with up to
                // 180 seconds.
                sendRequest("media", JsonMaps.toMap(mediaArgs), 180);
            } catch (Exception e) {
                DevLog.INSTANCE.appendLog(context, "gmweb", "picture " + partId + " not brought down: " + e.getMessage());
                // Fall back to the thumbnail
                CacheEntry thumbData = null;
                SQLiteDatabase db2 = MessageDatabase.lock.getDatabase(context).getReadableDatabase();
                String query2 = "SELECT thumb, thumb_key FROM part WHERE id = ?";
                String[] args2 = new String[] { String.valueOf(partId) };
                Cursor cursor2 = db2.rawQuery(query2, args2);
                try {
                    if (cursor2.moveToFirst()) {
                        String thumb = cursor2.getString(0);
                        if (thumb != null && !StringUtils.isEmpty(thumb)) {
                            // A missing thumbnail key is sent as an empty string; a part without a
                            // thumbnail ends with null.
                            thumbData = new CacheEntry(cursor2.getString(0), cursor2.getString(1) != null ? cursor2.getString(1) : "");
                        }
                    }
                } finally {
                    cursor2.close();
                }
                if (thumbData == null) return null;
                try {
                    CacheEntry[] thumbArgs = {
                        new CacheEntry("media", thumbData.first),
                        new CacheEntry("key", thumbData.second),
                        new CacheEntry("path", target.getAbsolutePath())
                    };
                    // The thumbnail is written to the same target path, so the full-media name
                    // holds the thumbnail when this succeeds.
                    sendRequest("media", JsonMaps.toMap(thumbArgs), 60);
                } catch (Exception e2) {
                    DevLog.INSTANCE.appendLog(context, "gmweb", "picture " + partId + "'s thumbnail not brought down either: " + e2.getMessage());
                    return null;
                }
            }
        }
        // Succeeding requests still count only if the file now exists and is non-empty.
        return target.exists() && target.length() > 0 ? target : null;
    }

    public static boolean hasCachedMedia(long partId) {
        File cacheDir = new File(appContext.getCacheDir(), "gmmedia");
        // listFiles gives null when the cache directory doesn't exist, which counts as not cached.
        File[] list = cacheDir.listFiles(new CachedMediaFilter(partId, 1));
        return list != null && list.length > 0;
    }

    public final void deleteMessage(String gmId) {
        // Does nothing while disconnected; a failed delete is logged, not thrown.
        if (!connected) return;
        try {
            sendRequestWithDefaults(this, "delete_msg", Collections.singletonMap("msg", gmId), 4);
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(appContext, "gmweb", "delete message: " + e.getMessage());
        }
    }

    /**
     * Hashes key with hashToId, the same function used for media ids and "sent:" placeholders, so
     * a later part with a matching key finds this copy. An existing target is left untouched.
     */
    public static void cacheSentFile(File file, String key, String mime) {
        try {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (extension == null) extension = "bin";
            File cacheDir = new File(appContext.getCacheDir(), "gmmedia");
            cacheDir.mkdirs();
            long partId = hashToId(key);
            File target = new File(cacheDir, partId + "." + extension);
            if (target.exists()) return;
            FileCopier.copyOrConvert(file, target, 6);
        } catch (Exception e) {
            DevLog.INSTANCE.appendLog(appContext, "gmweb", "sent copy: " + e.getMessage());
        }
    }

    /**
     * available depends only on the binary file and running only on the stored process being
     * alive; the other fields are the last values events or refreshStatus set.
     */
    public static Map getStatus(Context context) {
        boolean available = new File(context.getApplicationInfo().nativeLibraryDir, "libgmsidecar.so").exists();
        Process process = sidecarProcess;
        boolean running = process != null && process.isAlive();
        CacheEntry[] args = {
            new CacheEntry("available", available),
            new CacheEntry("running", running),
            new CacheEntry("paired", paired),
            new CacheEntry("connected", connected),
            new CacheEntry("inactive", inactive),
            new CacheEntry("phone", phone),
            new CacheEntry("qr", qrUrl),
            new CacheEntry("emoji", emoji),
            new CacheEntry("problem", problem)
        };
        return JsonMaps.toMap(args);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
