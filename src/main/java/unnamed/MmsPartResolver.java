/*
 * Runs a helper executable as a child process and talks to it in JSON objects, one per line. A
 * request carries an id and an op, and a reply with the same id completes the future its caller
 * waits on. Objects without an id are events that update the shared pairing and connection status.
 * Conversations and messages from the helper are written into the app's SQLite tables conv, msg
 * and part, and each conversation is mapped to a telephony thread id held in static maps that
 * later message handling reads. Media parts are kept as files in the cache directory's gmmedia
 * folder, named by part id, and are downloaded through the helper on demand. All state is static
 * and shared across threads, and start must run first because it sets the application context that
 * the file, database and log methods need.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Telephony;
import android.webkit.MimeTypeMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the Google Messages sidecar helper and gives the rest of the app a simple API over it.
 */
public final class MmsPartResolver {

    /**
     * Single shared instance. Every field is static, so this object only serves as the receiver
     * for the non-static methods such as syncConversations and handleMessage.
     */
    public static final MmsPartResolver instance = new MmsPartResolver();
    /**
     * Current helper child process, null until start launches one. start and getStatus treat a
     * dead process the same as none, so a later start launches a new one.
     */
    public static volatile Process helperProcess;
    /**
     * Writer to the helper's standard input, in UTF-8 with an 8192-character buffer. request locks
     * on this object so lines from concurrent callers never interleave.
     */
    public static volatile BufferedWriter helperWriter;

    /**
     * Futures of requests still waiting for a reply, keyed by request id. request adds an entry
     * before writing and removes it after waiting. handleEvent removes and completes the entry
     * when the reply arrives, so a reply that comes after a timeout finds nothing and is dropped.
     */
    public static final ConcurrentHashMap<Long, CompletableFuture<JSONObject>> pendingRequests = new ConcurrentHashMap<Long, CompletableFuture<JSONObject>>();
    /**
     * Source of request ids, starting at 1. getAndIncrement gives each request a distinct id for
     * the life of the app process.
     */
    public static final AtomicLong requestIds = new AtomicLong(1L);

    /**
     * Pairing state, set by the paired and unpaired events and by refreshStatus. syncConversations
     * does nothing while it is false.
     */
    public static volatile boolean paired;
    /**
     * Set by the connected event and by refreshStatus, and cleared by unpaired. deleteMessage and
     * renameConversations send nothing while it is false.
     */
    public static volatile boolean connected;
    /**
     * Set by the inactive event and cleared by the active event. It is only reported through
     * getStatus.
     */
    public static volatile boolean inactive;
    /**
     * Phone number from the status reply. It starts empty rather than null.
     */
    public static volatile String phone = "";
    /**
     * URL from the qr event. It is cleared when pairing succeeds or fails.
     */
    public static volatile String qrUrl;
    public static volatile String emoji;
    /**
     * Human-readable problem text reported by getStatus. It is set when start fails, on unpairing,
     * on a failed pairing and when the phone is not responding. It is cleared by paired, by
     * connected and by a phone event that reports responding.
     */
    public static volatile String problem;
    /**
     * Reset to zero by the ready event. Unlike the status fields above, it is not volatile.
     */
    public static int attempts;

    /**
     * Participant objects keyed by conversation id, a slash and the participant id. handleMessage
     * finds a message's sender by building the same key from the message's from field.
     */
    public static final ConcurrentHashMap<String, JSONObject> participants = new ConcurrentHashMap<String, JSONObject>();
    /**
     * Maps conversation id to thread id and is filled by saveConversation. handleMessage needs an
     * entry here before it stores a message, and renameConversations searches it by value.
     */
    public static final ConcurrentHashMap<String, Long> threadIds = new ConcurrentHashMap<String, Long>();
    /**
     * Ids of conversations that the last saveConversation saw as both group and rcs. Only these
     * conversations are renamed.
     */
    public static final ConcurrentHashMap.KeySetView<String, Boolean> rcsConversations = ConcurrentHashMap.newKeySet();
    /**
     * Last known unread flag per conversation. handleMessage marks an incoming message read only
     * when this map holds an explicit false, so a missing entry counts as unread.
     */
    public static final ConcurrentHashMap<String, Boolean> unreadByConversation = new ConcurrentHashMap<String, Boolean>();
    /**
     * Sent files per conversation waiting to be paired with a message, oldest first. Each pair's
     * first value is the File. copySentMedia changes a list only while holding that list's lock.
     */
    public static final ConcurrentHashMap<String, List<FieldValue>> pendingMedia = new ConcurrentHashMap<String, List<FieldValue>>();

    /**
     * Application context set by start. Methods that use it throw an uninitialized-property error
     * while it is null, so start must run before them.
     */
    public static Context appContext;

    /**
     * Launches the helper only when no live process exists and only when its executable is present
     * in the app's native library directory. Without the executable it returns without touching
     * problem. The method is synchronized, so two callers cannot both see a dead process and
     * launch two helpers.
     */
    public final synchronized void start(Context context) {
        // getApplicationContext returns the process-wide context, which outlives the caller's
        // context.
        appContext = context.getApplicationContext();
        Process process = helperProcess;
        if (process == null || !process.isAlive()) {
            Context ctx = appContext;
            if (ctx == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            String nativeLibraryDir = ctx.getApplicationInfo().nativeLibraryDir;
            // When the executable is missing nothing starts, and getStatus then reports available
            // as false.
            if (new File(nativeLibraryDir, "libgmsidecar.so").exists()) {
                try {
                    Context ctx1 = appContext;
                    if (ctx1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    String nativeLibraryDir2 = ctx1.getApplicationInfo().nativeLibraryDir;
                    String libPath2 = (new File(nativeLibraryDir2, "libgmsidecar.so")).getAbsolutePath();
                    Context appContext2 = appContext;
                    if (appContext2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    // The helper gets its own data directory under the app's files directory.
                    // mkdirs has no effect when the directory already exists.
                    File dataDir = new File(appContext2.getFilesDir(), "gmessages");
                    dataDir.mkdirs();

                    // The helper is started with its own path, then --dir with the data directory,
                    // then --takeover.
                    Process started = new ProcessBuilder(new String[]{libPath2, "--dir", dataDir.getAbsolutePath(), "--takeover"}).start();
                    // The process and the writer are both set before the reader threads start.
                    helperProcess = started;
                    OutputStream outputStream = started.getOutputStream();
                    Charset charset = Charsets.UTF_8;
                    helperWriter = new BufferedWriter(new OutputStreamWriter(outputStream, charset), 8192);

                    // The reader threads are daemons, so they never keep the process alive. Each
                    // task gets the started process, with selector 0 on this thread and 1 on the
                    // next.
                    Thread outThread = new Thread(new ProcessStreamTask(started, 0), "gmweb-out");
                    outThread.setDaemon(true);
                    outThread.start();

                    Thread errThread = new Thread(new ProcessStreamTask(started, 1), "gmweb-err");
                    errThread.setDaemon(true);
                    errThread.start();
                } catch (Exception e) {
                    // A launch failure becomes problem text and is not thrown to the caller.
                    problem = "The Google Messages helper could not start (" + e.getMessage() + ")";
                }
            }
        }
    }

    /**
     * Builds a snapshot of nine status entries. available only checks that the executable exists,
     * and running requires a live process. The volatile fields are read one at a time, so an event
     * handled meanwhile can leave the snapshot mixing old and new values.
     */
    public static Map getStatus(Context context) {
        FieldValue available = new FieldValue("available", new File(context.getApplicationInfo().nativeLibraryDir, "libgmsidecar.so").exists());
        Process process = helperProcess;
        boolean running = process != null && process.isAlive();

        return MapFactory.mapOf(new FieldValue[]{
                available,
                new FieldValue("running", running),
                new FieldValue("paired", paired),
                new FieldValue("connected", connected),
                new FieldValue("inactive", inactive),
                new FieldValue("phone", phone),
                new FieldValue("qr", qrUrl),
                new FieldValue("emoji", emoji),
                new FieldValue("problem", problem)});
    }

    /**
     * Sends one request line to the helper and waits for the matching reply.
     */
    public static JSONObject request(String op, Map params, long timeoutSeconds) {
        try {
            BufferedWriter writer = helperWriter;
            if (writer != null) {
                // Each call takes a fresh id, which handleEvent uses to find this call's future.
                long requestId = requestIds.getAndIncrement();
                CompletableFuture<JSONObject> future = new CompletableFuture<JSONObject>();
                // The future is registered before the line is written, so even an immediate reply
                // finds it.
                pendingRequests.put(requestId, future);
                // The line is the params as a JSON object with id and op added, so a parameter
                // named id or op is overwritten. For example, op status with an empty map and id 7
                // gives an object holding only id 7 and op status.
                String text = new JSONObject(params).put("id", requestId).put("op", op).toString();

                // Locking the writer keeps the text, newline and flush of concurrent requests
                // together. The flush sends the line past the 8192-character buffer at once.
                synchronized (writer) {
                    writer.write(text);
                    writer.newLine();
                    writer.flush();
                }

                JSONObject response;
                try {
                    // Blocks until handleEvent completes the future or the timeout passes. A
                    // TimeoutException, or an ExecutionException wrapping the helper's error, goes
                    // on to the caller.
                    response = future.get(timeoutSeconds, TimeUnit.SECONDS);
                } catch (Throwable e) {
                    // The entry is dropped on any failure, so a request that timed out does not
                    // stay in the map.
                    pendingRequests.remove(Long.valueOf(requestId));
                    throw e;
                }
                pendingRequests.remove(Long.valueOf(requestId));
                return response;
            }
            Preconditions.error("The Google Messages helper is not running");
            return null;
        } catch (Throwable t) {
            // Checked exceptions such as IOException and TimeoutException are rethrown undeclared
            // through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * Bit 2 of the mask selects an empty parameter map, bit 4 the 60 second timeout.
     */
    public static JSONObject requestWithDefaults(MmsPartResolver resolver, String op, Map params, int mask) {
        // For example, mask 2 sends an empty map with a 10 second timeout, mask 4 keeps params and
        // waits 60 seconds, and mask 6 does both.
        Map effectiveParams = (mask & 2) != 0 ? EmptyMap.INSTANCE : params;
        long timeoutSeconds = (mask & 4) != 0 ? 60L : 10L;
        return request(op, effectiveParams, timeoutSeconds);
    }

    /**
     * Asks the helper for status with empty params and a 10 second timeout, then copies paired,
     * connected and phone. A missing key reads as false or as an empty phone. Any failure,
     * including a stopped helper, leaves the previous values in place.
     */
    public final void refreshStatus() {
        try {
            JSONObject status = requestWithDefaults(this, "status", null, 2);
            paired = status.optBoolean("paired");
            connected = status.optBoolean("connected");
            String phoneNumber = status.optString("phone");
            phone = phoneNumber;
        } catch (Exception e) {
        }
    }

    /**
     * Full pull, run only while paired. It saves up to 100 conversations, then loads 30 messages
     * for each of the first 25 and stores them with notify false, so none of these messages raises
     * a notification. Every conversation is saved first because handleMessage needs each
     * conversation's thread id. Each request may wait 60 seconds. Any failure silently stops the
     * rest and keeps what was already written.
     */
    public final void syncConversations() {
        if (paired) {
            try {
                Map<String, Object> params = Collections.singletonMap("count", 100);
                JSONArray items = requestWithDefaults(this, "conversations", params, 4).optJSONArray("items");
                if (items != null) {
                    int count = items.length();
                    for (int i = 0; i < count; ++i) {
                        JSONObject obj = items.getJSONObject(i);
                        saveConversation(obj);
                    }

                    // Messages are pulled only for the first 25 conversations returned. With 10
                    // items, all 10 are pulled.
                    int limit = Math.min(items.length(), 25);
                    for (int i = 0; i < limit; ++i) {
                        String conv = items.getJSONObject(i).getString("id");
                        JSONArray messages = requestWithDefaults(this, "messages", MapFactory.mapOf(new FieldValue[]{new FieldValue("conv", conv), new FieldValue("count", 30)}), 4).optJSONArray("items");
                        if (messages != null) {
                            int messageCount = messages.length();
                            for (int j = 0; j < messageCount; ++j) {
                                JSONObject msg = messages.getJSONObject(j);
                                handleMessage(msg, false);
                            }
                        }
                    }

                    ThreadUpdates.ackAfter(-1L);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dispatches one object from the helper. An object with an id is a reply: an error field fails
     * the waiting future with an IllegalStateException, and a missing ok completes it with an
     * empty object. Any other object is an event named by ev. Events update the status fields, and
     * some start a new thread for further work.
     */
    public static void handleEvent(JSONObject obj) throws JSONException {
        if (obj.has("id")) {
            // remove ensures a future is completed at most once. A reply whose request already
            // timed out finds no future and is ignored.
            CompletableFuture<JSONObject> future = pendingRequests.remove(Long.valueOf(obj.getLong("id")));
            if (future != null) {
                if (obj.has("error")) {
                    future.completeExceptionally(new IllegalStateException(obj.getString("error")));
                    return;
                }
                JSONObject ok = obj.optJSONObject("ok");
                future.complete(ok == null ? new JSONObject() : ok);
                return;
            }
        } else {
            // optString returns an empty string when ev is missing, so this check always passes
            // and an unnamed event falls to the default case.
            String kind = obj.optString("ev");
            if (kind != null) {
                switch (kind) {
                    case "active":
                        inactive = false;
                        // active clears inactive and starts a background task. This case breaks
                        // instead of returning, and both ways end the method.
                        new Thread(new NumberedRunnable(6)).start();
                        break;
                    case "paired":
                        qrUrl = null;
                        emoji = null;
                        // A successful pairing clears the QR URL, the emoji and any problem before
                        // its follow-up task starts on a new thread.
                        paired = true;
                        problem = null;
                        new Thread(new NumberedRunnable(10)).start();
                        return;
                    case "connected":
                        connected = true;
                        problem = null;
                        new Thread(new NumberedRunnable(9)).start();
                        return;
                    case "unpaired":
                        // Unpairing clears both flags and keeps the helper's reason as the problem
                        // text.
                        paired = false;
                        connected = false;
                        problem = obj.optString("why");
                        ThreadUpdates.ackAfter(-1L);
                        return;
                    case "qr":
                        qrUrl = obj.optString("url");
                        return;
                    case "inactive":
                        inactive = true;
                        return;
                    case "emoji":
                        emoji = obj.optString("emoji");
                        return;
                    case "phone":
                        // A responding phone clears problem. A missing responding flag reads as
                        // false and sets the message.
                        problem = !obj.optBoolean("responding") ? "Google Messages on this phone isn't answering" : null;
                        return;
                    case "ready":
                        attempts = 0;
                        new Thread(new NumberedRunnable(8)).start();
                        return;
                    // A failed pairing clears the QR URL and emoji and keeps the reason as
                    // problem.
                    case "pair_failed":
                        qrUrl = null;
                        emoji = null;
                        problem = obj.optString("why");
                        return;
                    // Conversation and message payloads are each processed on a new thread. An
                    // event without a data object is ignored.
                    case "conversation": {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            new Thread(new EventTask(data, 0)).start();
                            return;
                        }
                        break;
                    }
                    case "message": {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            new Thread(new EventTask(data, 1)).start();
                            return;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Treats values from 10^12 upward as milliseconds since the epoch. A present-day time in
     * seconds is about 1.7 × 10^9, far below the threshold, while the same time in milliseconds is
     * about 1.7 × 10^12.
     */
    public static boolean isMillis(long value) {
        return value >= 1000000000000L;
    }

    /**
     * Stores one conversation. It caches the participants, collects the other parties' numbers,
     * resolves a thread id from them and writes the conv row, and only then updates threadIds, the
     * RCS set and the unread flag. A missing id or a database error is rethrown undeclared.
     */
    public static void saveConversation(JSONObject conversation) {
        try {
            String conv = conversation.getString("id");
            JSONArray participant = conversation.optJSONArray("people");
            // A conversation without a people array is saved with no addresses.
            if (participant == null) {
                participant = new JSONArray();
            }

            ArrayList<String> address = new ArrayList<String>();
            String outgoing = conversation.optString("outgoing");
            Context ctx = appContext;
            if (ctx == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }

            MessageRepository repository = new MessageRepository(ctx);
            Set ownNumbers;
            try {
                // If the device's own numbers cannot be read, no number is filtered out as the
                // user's own.
                ownNumbers = repository.getOwnNumbers();
            } catch (Exception e) {
                ownNumbers = EmptyLists2.INSTANCE;
            }

            int count = participant.length();
            for (int i = 0; i < count; i++) {
                JSONObject person = participant.getJSONObject(i);
                // Every participant is cached, including the user, so later messages can find
                // their sender by conversation and participant id.
                String key = conv + "/" + person.optString("id");
                participants.put(key, person);
                String number = person.optString("number");
                // A number is kept only if the person is not flagged me and is not the outgoing
                // participant.
                if (!person.optBoolean("me")) {
                    if (outgoing.length() <= 0 || !Intrinsics.areEqual(person.optString("id"), outgoing)) {
                        // This condition comes down to a non-blank number that matches none of the
                        // device's own numbers.
                        if ((StringsKt.isBlank(number) || !MessageRepository.matchesAnyNumber(number, ownNumbers)) && !StringsKt.isBlank(number)) {
                            // Numbers already collected in another format are skipped
                            boolean known = false;
                            // Each new number is compared with every number kept so far, so the
                            // first format seen is the one stored.
                            for (String existing : address) {
                                if (PhoneNumbers.phoneNumbersMatch(existing, number)) {
                                    known = true;
                                    break;
                                }
                            }

                            if (known) {
                                continue;
                            }

                            address.add(number);
                        }
                    }
                }
            }

            boolean group = conversation.optBoolean("group");
            String title = conversation.optString("name");
            // A blank name is stored as null.
            if (StringsKt.isBlank(title)) {
                title = null;
            }

            Context ctx1 = appContext;
            if (ctx1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }

            long thread;
            // With at least one address, the system thread for that set of recipients is used, so
            // conversations with the same recipients share a thread. With no address, or when the
            // lookup throws, an id derived from the conversation id is used instead.
            if (!address.isEmpty()) {
                try {
                    thread = Telephony.Threads.getOrCreateThreadId(ctx1, CollectionUtils.toSet(address));
                } catch (Exception e) {
                    thread = GmNotifications.stableThreadId(conv);
                }
            } else {
                thread = GmNotifications.stableThreadId(conv);
            }

            Context ctx2 = appContext;
            if (ctx2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            SQLiteDatabase db = MessageDatabase.Companion.getInstance(ctx2).getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("conv", conv);
            values.put("thread", Long.valueOf(thread));
            values.put("title", title);
            values.put("grp", Integer.valueOf(group ? 1 : 0));
            // The addresses are stored as one string joined by the U+001F unit separator.
            values.put("addresses", CollectionUtils.join(address, "\u001f", null, null, null, 62));
            values.put("updated", Long.valueOf(System.currentTimeMillis()));
            // Conflict mode 5 is CONFLICT_REPLACE, so saving a conversation again replaces any row
            // it conflicts with.
            db.insertWithOnConflict("conv", null, values, 5);

            // The in-memory maps change only after the row is written, so a failed write leaves
            // them as they were.
            threadIds.put(conv, thread);
            // Only groups flagged rcs stay in the set, and a conversation that no longer qualifies
            // is removed.
            if (group && conversation.optBoolean("rcs")) {
                rcsConversations.add(conv);
            } else {
                rcsConversations.remove(conv);
            }

            // A missing unread flag is stored as false, which makes later incoming messages of
            // this conversation count as read.
            Boolean unread = conversation.optBoolean("unread");
            unreadByConversation.put(conv, unread);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * True when the gmmedia cache directory holds at least one file that the filter accepts for
     * this part id. A missing directory makes listFiles return null, so the result is false.
     */
    public static boolean hasCachedMedia(long partId) {
        Context ctx = appContext;
        if (ctx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }
        File cacheDir = ctx.getCacheDir();
        File[] files = new File(cacheDir, "gmmedia").listFiles(new MediaFileFilter(partId, 1));
        return files != null && files.length != 0;
    }

    /**
     * Copies the oldest pending sent file of the conversation into the media cache under the part id.
     */
    public static void copySentMedia(String conv, long partId, String mime) {
        Context ctx = appContext;
        if (ctx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }
        File cacheDir = ctx.getCacheDir();
        File dir = new File(cacheDir, "gmmedia");

        // Nothing to do when the part already has a cached file.
        File[] files = dir.listFiles(new MediaFileFilter(partId, 0));
        if (files != null && files.length != 0) {
            return;
        }

        // Without pending files for the conversation there is nothing to pair with.
        List<FieldValue> list = pendingMedia.get(conv);

        if (list == null) {
            return;
        }

        long now = System.currentTimeMillis();
        FieldValue entry;

        // Pruning and taking the head both happen under the list's lock, so two messages cannot
        // take the same file. Entries the filter selects for the current time are dropped before
        // the oldest remaining one is taken.
        synchronized (list) {
            ListUtils.removeAll(list, new ExpiredMediaFilter(now));
            // The entry is removed before copying, so a failed copy is not retried with the same
            // file.
            entry = list.isEmpty() ? null : list.remove(0);
        }

        if (entry == null) {
            return;
        }

        try {
            // The extension comes from the MIME type, then from the source file's name, then
            // defaults to bin. For example, image/png gives png. A null or unknown MIME yields no
            // extension from the map.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (extension == null) {
                extension = FileIo.extensionOf((File) entry.first);
                if (StringsKt.isBlank(extension)) {
                    extension = "bin";
                }
            }

            dir.mkdirs();

            // The name partId.extension matches the name getPartFile builds for the part.
            File extensionFile = new File(dir, partId + "." + extension);
            FileIo.copy((File) entry.first, extensionFile, 4);
        } catch (Exception e) {
            Context ctx1 = appContext;
            if (ctx1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            // Failures are only logged, and the part is then left without a cached copy.
            DevLog.INSTANCE.appendLog(ctx1, "gmweb", "sent copy: " + e.getMessage());
        }
    }

    /**
     * Asks the helper to delete one message by id, only while connected, with a 60 second timeout.
     * Failures are logged, not thrown, and this method changes nothing locally.
     */
    public final void deleteMessage(String id) {
        if (!connected) {
            return;
        }
        try {
            Map<String, Object> params = Collections.singletonMap("msg", id);
            requestWithDefaults(this, "delete_msg", params, 4);
        } catch (Exception e) {
            Context ctx = appContext;
            if (ctx == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            DevLog.INSTANCE.appendLog(ctx, "gmweb", "delete message: " + e.getMessage());
        }
    }

    /**
     * Returns the cached file of a part, asking the helper to download it (or its thumbnail) when missing.
     */
    public static File getPartFile(Context context, long partId) {
        try {
            SQLiteDatabase db = MessageDatabase.Companion.getInstance(context).getReadableDatabase();

            // The part row supplies the helper's media id, its key and the MIME type. The cursor
            // is closed on both the normal and the failing path.
            Cursor info = db.rawQuery("SELECT media, key, mime FROM part WHERE id = ?", new String[]{String.valueOf(partId)});

            ValueTriple media;
            try {
                if (info.moveToFirst()) {
                    media = new ValueTriple(info.getString(0), info.getString(1), info.getString(2));
                } else {
                    media = null;
                }
            } catch (Throwable e) {
                CloseHelper.closeFinally(info, e);
                throw e;
            }
            info.close();

            // An unknown part id returns null without touching the cache.
            if (media == null) {
                return null;
            }

            String first = (String) media.first;
            String key = (String) media.second;
            String mime = (String) media.third;

            // For example, part 42 with image/jpeg gets gmmedia/42.jpg under the cache directory,
            // and an unknown MIME gives 42.bin.
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext == null) {
                ext = "bin";
            }

            File mediaDir = new File(context.getCacheDir(), "gmmedia");
            mediaDir.mkdirs();

            File dest = new File(mediaDir, partId + "." + ext);
            // A zero-length file counts as missing, so a file left empty earlier is fetched again.
            if (!dest.exists() || dest.length() == 0L) {
                File cached = new File(context.getCacheDir(), "gmmedia");
                // Before downloading, the first other cached file that the filter accepts for this
                // part is returned as it is.
                File[] fileMatches = cached.listFiles(new MediaFileFilter(partId, 3));

                if (fileMatches != null) {
                    File file;
                    if (fileMatches.length != 0) {
                        file = fileMatches[0];
                    } else {
                        file = null;
                    }

                    if (file != null) {
                        return file;
                    }
                }

                try {
                    // The helper is given the destination path and may take up to 180 seconds. The
                    // file on disk is checked afterwards.
                    request("media", MapFactory.mapOf(new FieldValue[]{new FieldValue("media", first), new FieldValue("key", key), new FieldValue("path", dest.getAbsolutePath())}), 180L);
                } catch (Exception e) {
                    DevLog.INSTANCE.appendLog(context, "gmweb", "picture " + partId + " not brought down: " + e.getMessage());
                    // When the full download fails, the part's thumbnail, if one is recorded, is
                    // fetched into the same destination with a 60 second limit.
                    SQLiteDatabase thumblist = MessageDatabase.Companion.getInstance(context).getReadableDatabase();

                    Cursor cursor = thumblist.rawQuery("SELECT thumb, thumb_key FROM part WHERE id = ?", new String[]{String.valueOf(partId)});

                    FieldValue thumb;
                    try {
                        if (cursor.moveToFirst()) {
                            String thumbId = cursor.getString(0);
                            if (thumbId != null && !StringsKt.isBlank(thumbId)) {
                                String thumbKey = cursor.getString(1);
                                // A missing thumbnail key is sent as an empty string.
                                thumb = new FieldValue(cursor.getString(0), thumbKey == null ? "" : thumbKey);
                            } else {
                                thumb = null;
                            }
                        } else {
                            thumb = null;
                        }
                    } catch (Throwable e1) {
                        CloseHelper.closeFinally(cursor, e1);
                        throw e1;
                    }
                    cursor.close();

                    // With no thumbnail recorded, the part has no file and null is returned.
                    if (thumb == null) {
                        return null;
                    }
                    try {
                        request("media", MapFactory.mapOf(new FieldValue[]{new FieldValue("media", thumb.first), new FieldValue("key", thumb.second), new FieldValue("path", dest.getAbsolutePath())}), 60L);
                    } catch (Exception e2) {
                        DevLog.INSTANCE.appendLog(context, "gmweb", "picture " + partId + "'s thumbnail not brought down either: " + e2.getMessage());
                        return null;
                    }
                }
            }

            // Even after a successful request, only an existing, non-empty file is returned.
            return dest.exists() && dest.length() > 0L ? dest : null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Copies a local file into the media cache, named by hashToId of the key plus the MIME's
     * extension, and keeps any file already there. It uses the same hashing that handleMessage
     * applies to sent:<message id>:<index> references. Failures are logged, not thrown.
     */
    public static void cacheFile(File source, String key, String mime) {
        try {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (extension == null) {
                extension = "bin";
            }

            Context ctx = appContext;
            if (ctx == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            File dir = new File(ctx.getCacheDir(), "gmmedia");
            dir.mkdirs();
            File dest = new File(dir, hashToId(key) + "." + extension);
            if (!dest.exists()) {
                FileIo.copy(source, dest, 6);
            }
        } catch (Exception e) {
            Context ctx = appContext;
            if (ctx == null) {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
            DevLog.INSTANCE.appendLog(ctx, "gmweb", "sent copy: " + e.getMessage());
        }
    }

    /**
     * Stores one message from the helper. It skips tombstones and pending downloads, replaces the
     * text of failed downloads with a note, resolves the thread, and records media parts. It then
     * updates the row with this message id, or adopts a matching local row, or inserts a new one.
     * notify only controls whether a fresh incoming insert raises a notification. Helper requests
     * made along the way can each wait 60 seconds.
     */
    public final void handleMessage(JSONObject message, boolean notify) {
        try {
            String status = message.optString("status");
            // Tombstone is compared ignoring case, and such messages store nothing.
            if (!StringsKt.equals(status, "tombstone", true) && !GmNotifications.isPendingDownload(status)) {
                // Failed and manual-download statuses are matched in lower case and mapped to a
                // note that replaces the message text.
                String lowerStatus = status.toLowerCase(Locale.ROOT);
                String note;
                switch (lowerStatus) {
                    case "incoming_download_failed_sim_has_no_data":
                        note = "Picture message not downloaded: no mobile data";
                        break;
                    case "incoming_download_failed_too_large":
                        note = "Picture message too large to download";
                        break;
                    case "incoming_download_canceled":
                        note = "Picture message could not be downloaded";
                        break;
                    case "incoming_expired_or_not_available":
                        note = "Picture message expired before it was downloaded";
                        break;
                    case "incoming_download_failed":
                        note = "Picture message could not be downloaded";
                        break;
                    case "incoming_yet_to_manual_download":
                        note = "Picture message not downloaded: open it in Google Messages to download it";
                        break;
                    default:
                        note = null;
                        break;
                }

                String text = note == null ? message.optString("text") : note;
                // A message with blank text and no media is dropped. A failure note is never
                // blank, so those messages are always kept.
                if (StringsKt.isBlank(text)) {
                    JSONArray mediaArray = message.optJSONArray("media");
                    if ((mediaArray != null ? mediaArray.length() : 0) == 0) {
                        return;
                    }
                }

                String conv = message.getString("conv");
                Long knownThread = threadIds.get(conv);
                long thread;
                if (knownThread != null) {
                    thread = knownThread;
                } else {
                    // Unknown conversation: load the conversation list once and store this one
                    try {
                        Map<String, Object> params = Collections.singletonMap("count", 100);
                        JSONArray items = requestWithDefaults(this, "conversations", params, 4).optJSONArray("items");
                        if (items == null) {
                            return;
                        }
                        int count = items.length();
                        ArrayList<JSONObject> conversations = new ArrayList<JSONObject>(count);
                        for (int i = 0; i < count; i++) {
                            conversations.add(items.getJSONObject(i));
                        }
                        JSONObject conversation = null;
                        for (JSONObject candidate : conversations) {
                            if (Intrinsics.areEqual(candidate.optString("id"), conv)) {
                                conversation = candidate;
                                break;
                            }
                        }
                        // If the conversation is not among the first 100 returned, or the fetch
                        // fails, the message is dropped.
                        if (conversation == null) {
                            return;
                        }
                        saveConversation(conversation);
                    } catch (Exception e) {
                        return;
                    }
                    // saveConversation filled threadIds, and the thread is read back from there.
                    Long savedThread = threadIds.get(conv);
                    if (savedThread == null) {
                        return;
                    }
                    thread = savedThread;
                }

                boolean mine = message.optBoolean("me");
                // The sender is looked up among the participants cached by saveConversation. An
                // unknown sender stores a null name and number.
                JSONObject sender = participants.get(conv + "/" + message.optString("from"));
                JSONArray media2 = message.optJSONArray("media");
                JSONArray ref = new JSONArray();

                Context ctx = appContext;
                if (ctx == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("app");
                    throw null;
                }
                MessageDatabase database = MessageDatabase.Companion.getInstance(ctx);

                if (media2 != null) {
                    int mediaCount = media2.length();
                    for (int i = 0; i < mediaCount; ++i) {
                        JSONObject media = media2.getJSONObject(i);
                        // Each media item gets the reference sent:<message id>:<index>, and for
                        // own messages its hash names a locally sent copy. For example, the second
                        // item of message m1 uses sent:m1:1.
                        String ref2 = "sent:" + message.optString("id") + ":" + i;

                        // Media without a helper id is recorded only for own messages, as a part
                        // with an empty key under the reference's hash. It is listed only once a
                        // cached copy exists. Incoming media without an id is skipped.
                        if (StringsKt.isBlank(media.optString("id"))) {
                            if (mine) {
                                long partId = hashToId(ref2);
                                String mime = media.optString("mime");
                                String nam = media.optString("name");
                                database.insertPart(partId, ref2, "", mime, StringsKt.isBlank(nam) ? null : nam, null, null);
                                String copyMime = media.optString("mime");
                                if (StringsKt.isBlank(copyMime)) {
                                    copyMime = null;
                                }
                                copySentMedia(conv, partId, copyMime);
                                if (hasCachedMedia(partId)) {
                                    ref.put(new JSONObject().put("id", partId).put("type", media.optString("mime")).put("name", media.optString("name")));
                                }
                            }
                        } else {
                            // With a helper id, the part id is the hash of that id, so the same
                            // media always maps to the same part.
                            long partId = hashToId(media.getString("id"));
                            if (mine) {
                                long sentId = hashToId(ref2);
                                String sentMime = media.optString("mime");
                                if (StringsKt.isBlank(sentMime)) {
                                    sentMime = null;
                                }
                                // For own messages, a copy cached under the sent reference's id is
                                // duplicated under the real part id in the same directory, so a
                                // file named by the real part id exists.
                                if (!hasCachedMedia(partId)) {
                                    Context ctx1 = appContext;
                                    if (ctx1 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("app");
                                        throw null;
                                    }
                                    File[] files = new File(ctx1.getCacheDir(), "gmmedia").listFiles(new MediaFileFilter(sentId, 2));
                                    if (files != null) {
                                        File src = files.length == 0 ? null : files[0];
                                        if (src != null) {
                                            try {
                                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(sentMime);
                                                if (extension == null) {
                                                    extension = FileIo.extensionOf(src);
                                                    if (StringsKt.isBlank(extension)) {
                                                        extension = "bin";
                                                    }
                                                }

                                                File parent = src.getParentFile();
                                                FileIo.copy(src, new File(parent, partId + "." + extension), 4);
                                            } catch (Exception e) {
                                                Context ctx2 = appContext;
                                                if (ctx2 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("app");
                                                    throw null;
                                                }
                                                DevLog.INSTANCE.appendLog(ctx2, "gmweb", "sent copy: " + e.getMessage());
                                            }
                                        }
                                    }
                                }
                            }

                            String gmPartId = media.getString("id");
                            String key = media.optString("key");
                            String mime = media.optString("mime");
                            String name = media.optString("name");
                            String partName = StringsKt.isBlank(name) ? null : name;
                            String thumbValue = media.optString("thumb");
                            String thumb = StringsKt.isBlank(thumbValue) ? null : thumbValue;
                            String thumbKeyValue = media.optString("thumbKey");
                            // The part row keeps the helper id, the key and the optional
                            // thumbnail, so getPartFile can download the media later.
                            database.insertPart(partId, gmPartId, key, mime, partName, thumb, StringsKt.isBlank(thumbKeyValue) ? null : thumbKeyValue);
                            if (mine) {
                                String copyMime = media.optString("mime");
                                if (StringsKt.isBlank(copyMime)) {
                                    copyMime = null;
                                }
                                // copySentMedia returns early when the part already has a cached
                                // file.
                                copySentMedia(conv, partId, copyMime);
                            }
                            // Parts with a helper id are always listed in the message's media
                            // JSON.
                            ref.put(new JSONObject().put("id", partId).put("type", media.optString("mime")).put("name", media.optString("name")));
                        }
                    }
                }

                JSONArray reactions = message.optJSONArray("reactions");
                String reactionText;
                if (reactions != null) {
                    ArrayList<String> emojis = new ArrayList<String>();
                    int reactionCount = reactions.length();
                    for (int i = 0; i < reactionCount; i++) {
                        String reaction = reactions.getJSONObject(i).optString("emoji");
                        if (StringsKt.isBlank(reaction)) {
                            reaction = null;
                        }
                        if (reaction != null) {
                            emojis.add(reaction);
                        }
                    }
                    // Reactions become their emojis joined by single spaces, and with no emoji the
                    // result is null.
                    reactionText = CollectionUtils.join(emojis, " ", null, null, null, 62);
                    if (StringsKt.isBlank(reactionText)) {
                        reactionText = null;
                    }
                } else {
                    reactionText = null;
                }

                long time = message.optLong("time");
                boolean markRead;
                // Own messages are marked read. Incoming ones are marked read only when the
                // conversation is explicitly known as not unread: a stored true or no entry means
                // unread, and a stored false means read.
                if (!mine && !Intrinsics.areEqual(unreadByConversation.get(conv), Boolean.FALSE)) {
                    markRead = false;
                } else {
                    markRead = true;
                }

                String id = message.getString("id");

                String senderName;
                if (sender == null || (senderName = sender.optString("name")) == null || StringsKt.isBlank(senderName)) {
                    senderName = null;
                }
                String senderNumber;
                if (sender == null || (senderNumber = sender.optString("number")) == null || StringsKt.isBlank(senderNumber)) {
                    senderNumber = null;
                }

                String currentStatus = message.optString("status");
                // The media JSON is written only when at least one part was listed, so an update
                // without media keeps the row's existing media.
                String ref3 = ref.length() > 0 ? ref.toString() : null;

                SQLiteDatabase db = database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("status", currentStatus);
                values.put("reactions", reactionText);
                if (ref3 != null) {
                    values.put("media", ref3);
                }
                if (markRead) {
                    values.put("read", Integer.valueOf(1));
                }

                // Text joins the update only when it is not blank, so an update cannot wipe stored
                // text.
                ContentValues updateValues = new ContentValues(values);
                if (!StringsKt.isBlank(text)) {
                    updateValues.put("text", text);
                }

                boolean inserted = false;
                // A row is first matched by the helper's message id. Local matching or insertion
                // happens only when no row was updated.
                if (db.update("msg", updateValues, "gm_id = ?", new String[]{id}) <= 0) {
                    // A row written locally before the helper knew its id is matched by time and content
                    boolean hasMedia = ref3 != null && !StringsKt.isBlank(ref3) && !ref3.equals("[]");
                    // Candidates are local rows of the same thread and direction without a helper
                    // id, within 180000 ms (3 minutes) of this message's time, nearest first. For
                    // example, time 1000000 accepts rows stamped 820001 through 1179999.
                    Cursor cursor = db.rawQuery("SELECT m.id, m.text, m.media FROM msg m JOIN conv c ON c.conv = m.conv WHERE c.thread = ? AND m.gm_id IS NULL AND m.out = ? AND ABS(m.time - ?) < 180000 ORDER BY ABS(m.time - ?)",
                            new String[]{String.valueOf(thread), mine ? "1" : "0", String.valueOf(time), String.valueOf(time)});

                    boolean matched = false;
                    try {
                        while (cursor.moveToNext()) {
                            String existingText = cursor.getString(1);
                            if (existingText == null) {
                                existingText = "";
                            }
                            String existingMedia = cursor.getString(2);
                            // isSameMessage compares the text and whether each side has media. The
                            // first candidate it accepts is adopted by giving it the helper id,
                            // conversation, time and text.
                            if (GmNotifications.isSameMessage(existingText, !(existingMedia == null || StringsKt.isBlank(existingMedia)), text, hasMedia)) {
                                ContentValues matchValues = new ContentValues(values);
                                matchValues.put("gm_id", id);
                                matchValues.put("conv", conv);
                                matchValues.put("time", Long.valueOf(time));
                                matchValues.put("text", text);
                                db.update("msg", matchValues, "id = ?", new String[]{String.valueOf(cursor.getLong(0))});
                                matched = true;
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        CloseHelper.closeFinally(cursor, e);
                        throw e;
                    }
                    cursor.close();

                    if (!matched) {
                        // With no match a new row is inserted. Conflict mode 4 is CONFLICT_IGNORE,
                        // so a conflicting row leaves the table unchanged and returns -1, and
                        // inserted stays false.
                        ContentValues insertValues = new ContentValues(values);
                        insertValues.put("conv", conv);
                        insertValues.put("gm_id", id);
                        insertValues.put("text", text);
                        insertValues.put("time", Long.valueOf(time));
                        insertValues.put("sender", senderName);
                        insertValues.put("address", senderNumber);
                        insertValues.put("out", Integer.valueOf(mine ? 1 : 0));
                        // This equals markRead, because own messages always have markRead set.
                        insertValues.put("read", Integer.valueOf(!mine && !markRead ? 0 : 1));
                        if (db.insertWithOnConflict("msg", null, insertValues, 4) != -1L) {
                            inserted = true;
                        }
                    }
                }

                // Reached for every stored message, whichever path wrote it.
                ThreadUpdates.ackAfter(thread);

                // Notifies only when notify is set, the message is a newly inserted incoming one,
                // and its time is less than 300000 ms (5 minutes) before now. A message stamped 6
                // minutes ago is stored silently. The conversation is then marked unread, so later
                // incoming messages in it also stay unread.
                if (notify && inserted && !mine && System.currentTimeMillis() - time < 300000L) {
                    unreadByConversation.put(conv, Boolean.TRUE);

                    try {
                        Context ctx3 = appContext;
                        if (ctx3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("app");
                            throw null;
                        }
                        MessageNotifier.showMessageNotification(ctx3, thread);
                    } catch (Exception e) {
                        Context ctx4 = appContext;
                        if (ctx4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("app");
                            throw null;
                        }
                        // A notification failure is logged and does not undo the stored message.
                        DevLog.INSTANCE.appendLog(ctx4, "gmweb", "notification: " + e.getMessage());
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Renames the RCS group conversations that belong to the given thread.
     */
    public final boolean renameConversations(long thread, String name) {
        // Requires a connection and a non-blank name. Several conversations can map to one thread,
        // so each RCS conversation mapped to this thread gets a rename request with the trimmed
        // name and a 60 second timeout. Failures are logged per conversation without stopping the
        // rest, and the result is true if at least one request succeeded.
        boolean renamed = false;
        if (connected && !StringsKt.isBlank(name)) {
            LinkedHashMap<String, Long> matching = new LinkedHashMap<String, Long>();
            for (Map.Entry<String, Long> entry : threadIds.entrySet()) {
                if (entry.getValue().longValue() == thread) {
                    matching.put(entry.getKey(), entry.getValue());
                }
            }

            ArrayList<String> rcs = new ArrayList<String>();
            for (String conv : matching.keySet()) {
                if (rcsConversations.contains(conv)) {
                    rcs.add(conv);
                }
            }

            int size = rcs.size();
            for (int i = 0; i < size; i++) {
                String conv = rcs.get(i);
                try {
                    String trimmed = StringsKt.trim(name).toString();
                    requestWithDefaults(this, "rename", MapFactory.mapOf(new FieldValue[]{new FieldValue("conv", conv), new FieldValue("name", trimmed)}), 4);
                    renamed = true;
                } catch (Exception e) {
                    Context ctx = appContext;
                    if (ctx == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    DevLog.INSTANCE.appendLog(ctx, "gmweb", "rename: " + e.getMessage());
                }
            }
        }
        return renamed;
    }

    /**
     * Maps a string to a positive id from 10^12 to 10^12 + 2147483647 by clearing the hash's sign
     * bit. For example, a hash code of -1 becomes 2147483647, giving 1002147483647. Strings with
     * equal hash codes share an id.
     */
    public static long hashToId(String key) {
        return (key.hashCode() & 0x7fffffffL) + 1000000000000L;
    }

    /**
     * Rethrows any throwable without declaring it, as Kotlin code does.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked, and the original throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), and the method never returns normally.
        throw (T) thrown;
    }
}
