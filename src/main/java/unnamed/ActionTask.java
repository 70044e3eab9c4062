/*
 * Runs one of many app actions picked by op. Each action reads named inputs from args and works
 * through activity, using its content resolver, files and cache directories, UI thread and archive
 * store, then returns a plain value, a map or a list. produce() switches on op. Cases 0 to 28
 * cover hiding and deleting threads, importing, opening, sharing and describing files, summaries,
 * reply suggestions, translation calls, stickers, chat backgrounds, desktop pairing and archive
 * queries. Any other op value posts a message notification. Larger branches are private helpers
 * that read the same two fields. Every Throwable raised inside produce is passed through
 * sneakyThrow, so checked exceptions reach the caller undeclared.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;

import org.json.JSONObject;

public final class ActionTask implements Producer {
    /**
     * Named inputs for the chosen action. Most branches read them with get(key). The translation
     * branches take the whole payload, and some branches go through ArgumentReader.readArg with
     * the application context.
     */
    public final Arguments args;
    /**
     * Supplies the context, content resolver, files and cache directories, UI thread and
     * background lists. Branches that touch the archive need its permissionStore to be set.
     */
    public final MainActivity activity;

    /* operation selector applied in produce() */
    public final int op;

    /**
     * Takes args first. The second constructor takes activity first and sets the same three
     * fields, so either order builds the same task.
     */
    public ActionTask(Arguments args, MainActivity activity, int op) {
        this.op = op;
        this.args = args;
        this.activity = activity;
    }

    /**
     * Runs the action on the calling thread. Branches do file and provider I/O and may block, up
     * to 60 seconds for a summary. Only intent launches and clipboard writes are handed to the UI
     * thread with runOnUiThread.
     */
    @Override
    public final Object produce() {
        // Any Throwable from a branch, checked or not, is caught at the bottom and rethrown
        // unchanged through sneakyThrow.
        try {
            switch (op) {
                case 0: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // "threads" maps a thread id, written as a string, to the newest message time
                    // to hide up to. A missing map counts as empty.
                    Map threadsArg = (Map) args.get("threads");
                    Map threads = threadsArg == null ? EmptyMapHolder.EMPTY : threadsArg;
                    ArrayList pairs = new ArrayList<>();
                    for (Map.Entry entry : (Set<Map.Entry>) threads.entrySet()) {
                        String countStr = (String) entry.getKey();
                        Number latestMs = (Number) entry.getValue();
                        // Keys that do not parse as a long are dropped instead of failing. For
                        // example, {"42": 900, "x": 5} yields the single pair (42, 900).
                        Number parsed = NumberParsing.toLongOrNull(countStr);
                        ValuePair pair;
                        if (parsed != null) {
                            Long tid = parsed.longValue();
                            Long ms = latestMs.longValue();
                            pair = new ValuePair(tid, ms);
                        } else {
                            pair = null;
                        }
                        if (pair != null) {
                            pairs.add(pair);
                        }
                    }
                    Map latest = MapHelpers.toMap(pairs);
                    // The archive store must already be initialized. Otherwise
                    // Checks.throwUninitialized is called, and the throw null after it guarantees
                    // the branch goes no further.
                    ArchiveStore repository = activity.permissionStore;
                    if (repository == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                    }
                    Collection toHide = (List) args.get("msgs");
                    if (toHide == null) {
                        toHide = EmptyListHolder.EMPTY;
                    }
                    JSONObject hiddenThreads;
                    // The saved JSON maps thread ids to cutoff times. A missing or unparsable
                    // value starts again from an empty object instead of failing the whole call.
                    try {
                        String saved = repository.prefs().getString("hidden_threads", "{}");
                        hiddenThreads = new JSONObject(Objects.requireNonNull(saved));
                    } catch (Exception e) {
                        hiddenThreads = new JSONObject();
                    }
                    boolean raise = false;
                    for (Map.Entry entry : (Set<Map.Entry>) latest.entrySet()) {
                        long threadId = ((Number) entry.getKey()).longValue();
                        long upper = ((Number) entry.getValue()).longValue();
                        // A cutoff only moves forward. With 500 saved, a new 400 leaves it alone,
                        // while a new 600 replaces it and sets raise. Missing entries read as 0,
                        // so any positive time gets stored.
                        if (hiddenThreads.optLong(String.valueOf(threadId), 0L) < upper) {
                            hiddenThreads.put(String.valueOf(threadId), upper);
                            raise = true;
                        }
                    }
                    Set current = repository.hiddenMessages();
                    // changed stays true when at least one listed message id is not hidden yet.
                    // When every id is already hidden, the result depends only on whether some
                    // thread cutoff advanced.
                    boolean changed = true;
                    if (current.containsAll(toHide)) {
                        changed = raise;
                    }
                    // Both keys are written through one editor and applied together, even when
                    // nothing changed.
                    SharedPreferences.Editor editor = repository.prefs().edit()
                            .putString("hidden_threads", hiddenThreads.toString());
                    int size = toHide.size();
                    // The set is presized for the union and filled with the already hidden ids
                    // first. This keeps their order, and duplicate ids from msgs collapse into one
                    // entry.
                    int capacity = MapHelpers.capacityFor(current.size() + size);
                    LinkedHashSet merged = new LinkedHashSet<>(capacity);
                    merged.addAll(current);
                    merged.addAll(toHide);
                    editor.putStringSet("hidden_msgs", merged).apply();
                    // Clock.ackAfter(-1L) is called only when something new was hidden. The
                    // returned Boolean tells the caller the same thing.
                    if (changed) {
                        Clock.ackAfter(-1L);
                    }
                    return changed;
                }
                case 1: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // Copies the picked content into the cache under its display name and returns
                    // the copy's path.
                    Uri selected = Uri.parse((String) args.get("uri"));
                    Cursor cursor = activity.getContentResolver()
                            .query(selected, new String[]{"_display_name"}, null, null, null);
                    String readableName;
                    if (cursor != null) {
                        String displayName = null;
                        try {
                            // Only the first row's display name is used. An empty result or a null
                            // name falls back to a generated name.
                            if (cursor.moveToFirst()) {
                                displayName = cursor.getString(0);
                            }
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseHelper.closeSuppressed(cursor, th);
                            }
                        }
                        cursor.close();
                        if (displayName != null) {
                            // Slashes become underscores so File treats the result as one name.
                            // For example, "a/b.png" is saved as "a_b.png".
                            readableName = displayName.replace('/', '_');
                        } else {
                            // Without a display name, the file gets a "file-" name built from the
                            // current time in milliseconds.
                            readableName = StringConcat.prefixed(System.currentTimeMillis(), "file-");
                        }
                    } else {
                        readableName = StringConcat.prefixed(System.currentTimeMillis(), "file-");
                    }
                    File dir = new File(activity.getCacheDir(), "outgoing");
                    dir.mkdirs();
                    // The outgoing directory is shared by all imports, so a later import with the
                    // same name overwrites this file.
                    File file = new File(dir, readableName);
                    InputStream stream = activity.getContentResolver().openInputStream(selected);
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            // Copies in 8192-byte chunks. The output is closed before the input,
                            // so both are released on success.
                            StreamUtil.copy(stream, fileOutputStream, 8192);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseHelper.closeSuppressed(fileOutputStream, th);
                            }
                        }
                        fileOutputStream.close();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseHelper.closeSuppressed(stream, th);
                        }
                    }
                    stream.close();
                    return file.getPath();
                }
                case 2: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // Opens a local file in another app. The file is copied into the share
                    // directory under a sanitized name, then a VIEW intent is launched for it.
                    File source = new File((String) args.get("path"));
                    String name = (String) args.get("name");
                    File dir = PduFiles.shareDirectory(activity);
                    // Without a "name", the source file's own name is sanitized and used.
                    if (name == null) {
                        name = source.getName();
                    }
                    String safeName = MainActivity.sanitizeFileName(name);
                    File target = new File(dir, safeName);
                    String ext = FileIo.extensionOf(target).toLowerCase(Locale.ROOT);
                    // Files whose lowercased extension is in apkExtensions are not opened. The
                    // refusal is only logged, and the branch returns null just as it does on
                    // success.
                    if (activity.apkExtensions.contains(ext)) {
                        DevLog.INSTANCE.appendLog(activity, "files",
                                StringConcat.concat("open: refused an installer (.", ext, ")"));
                    } else {
                        // The copy is skipped when the source already sits at the target path, so
                        // reopening a shared file does not copy it onto itself.
                        if (!Checks.areEqual(target.getPath(), source.getPath())) {
                            FileIo.copyFile(source, target, 4);
                        }
                        // MimeTypeMap has no type for unknown extensions, so
                        // application/octet-stream is used in that case.
                        String guess = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        String mime = guess == null ? "application/octet-stream" : guess;
                        // FLAG_ACTIVITY_NEW_TASK lets the intent start from this context. The read
                        // grant lets the receiving app open the content URI built by
                        // PduFiles.contentUri.
                        Intent intent = new Intent("android.intent.action.VIEW")
                                .setDataAndType(PduFiles.contentUri(activity, target), mime)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The launch is handed to DelayedLaunch on the UI thread. This branch
                        // itself always yields null.
                        activity.runOnUiThread(new DelayedLaunch(activity, intent, 0));
                    }
                    return null;
                }
                case 3: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // Imports an attachment from another app into private storage and returns a
                    // map with its path, name and size.
                    Uri uri = Uri.parse((String) args.get("uri"));
                    // Only URIs that isExternalContent accepts are imported. Any other URI ends in
                    // Failures.fail.
                    if (activity.isExternalContent(uri)) {
                        Cursor cursor = activity.getContentResolver()
                                .query(uri, new String[]{"_display_name", "_size"}, null, null, null);
                        String displayName = null;
                        long sourceSize;
                        if (cursor != null) {
                            try {
                                // The size stays -1 when there is no row or the size column is
                                // null. The copied file's length is used later in that case.
                                if (cursor.moveToFirst()) {
                                    displayName = cursor.getString(0);
                                    if (!cursor.isNull(1)) {
                                        sourceSize = cursor.getLong(1);
                                    } else {
                                        sourceSize = -1L;
                                    }
                                } else {
                                    sourceSize = -1L;
                                }
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseHelper.closeSuppressed(cursor, th);
                                }
                            }
                            cursor.close();
                        } else {
                            sourceSize = -1L;
                        }
                        MimeTypeMap singleton = MimeTypeMap.getSingleton();
                        String type = activity.getContentResolver().getType(uri);
                        // An unknown type is looked up as an empty string, so the extension may
                        // come back null.
                        String extension = singleton.getExtensionFromMimeType(type == null ? "" : type);
                        // The name falls back to the URI's last path segment, then to "file".
                        if (displayName == null) {
                            displayName = uri.getLastPathSegment();
                            if (displayName == null) {
                                displayName = "file";
                            }
                        }
                        String safe = MainActivity.sanitizeFileName(displayName);
                        // An extension is added only when the sanitized name has no dot. "IMG_1"
                        // with type image/jpeg becomes "IMG_1.jpg", while "notes.txt" stays as it
                        // is.
                        if (!StringHelpers.containsChar(safe, '.') && extension != null) {
                            safe = StringConcat.concat(safe, ".", extension);
                        }
                        // Each import gets its own directory named from System.nanoTime(), so two
                        // imports with the same name never overwrite each other.
                        File dir = new File(activity.getFilesDir(),
                                StringConcat.prefixed(System.nanoTime(), "space-files/outbox/"));
                        dir.mkdirs();
                        File target = new File(dir, safe);
                        InputStream stream = activity.getContentResolver().openInputStream(uri);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(target);
                            try {
                                // Copies in 64 KiB chunks, against 8 KiB in the cache copies
                                // above.
                                StreamUtil.copy(stream, fileOutputStream, 65536);
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseHelper.closeSuppressed(fileOutputStream, th);
                                }
                            }
                            fileOutputStream.close();
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseHelper.closeSuppressed(stream, th);
                            }
                        }
                        stream.close();
                        ValuePair pathPair = new ValuePair("path", target.getPath());
                        ValuePair namePair = new ValuePair("name", safe);
                        // The provider's size wins when known. A value of -1 falls back to the
                        // copy's length on disk.
                        long size = sourceSize < 0L ? target.length() : sourceSize;
                        return MapHelpers.mapOf(pathPair, namePair, new ValuePair("size", size));
                    }
                    // Reached only for URIs that isExternalContent rejected.
                    Failures.fail("Only another app's files can be added");
                    return null;
                }
                case 4: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // Shares a local file with another app. Old share copies are pruned, a fresh
                    // uniquely named copy is made, and a SEND intent is dispatched for it.
                    File source = new File((String) args.get("path"));
                    String name = (String) args.get("name");
                    String mime = (String) args.get("mime");
                    // The cutoff is one hour before now, since 3600000 = 60 × 60 × 1000
                    // milliseconds.
                    long cutoff = System.currentTimeMillis() - 3600000L;
                    // CachedMediaFilter receives that cutoff, and every file it accepts in the
                    // share directory is deleted. listFiles gives null when the directory cannot
                    // be listed, which skips the pruning.
                    File[] stale = PduFiles.shareDirectory(activity).listFiles(new CachedMediaFilter(cutoff, 4));
                    if (stale != null) {
                        int length = stale.length;
                        for (int index = 0; index < length; index++) {
                            stale[index].delete();
                        }
                    }
                    File dir = PduFiles.shareDirectory(activity);
                    long nanoTime = System.nanoTime();
                    String baseName = name == null ? source.getName() : name;
                    // nanoTime in the name keeps repeated shares of the same file apart, e.g.
                    // "share-123456-photo.jpg".
                    String outName = "share-" + nanoTime + "-" + MainActivity.sanitizeFileName(baseName);
                    File target = new File(dir, outName);
                    FileIo.copyFile(source, target, 4);
                    // A caller-supplied mime wins. Otherwise the type comes from the copy's
                    // extension, with application/octet-stream as the last resort.
                    if (mime == null) {
                        MimeTypeMap singleton = MimeTypeMap.getSingleton();
                        String ext = FileIo.extensionOf(target).toLowerCase(Locale.ROOT);
                        mime = singleton.getMimeTypeFromExtension(ext);
                        if (mime == null) {
                            mime = "application/octet-stream";
                        }
                    }
                    Intent send = new Intent("android.intent.action.SEND");
                    send.setType(mime);
                    send.putExtra("android.intent.extra.STREAM", PduFiles.contentUri(activity, target));
                    // The URI goes both into EXTRA_STREAM and into ClipData, so the read
                    // permission flag below applies to it. The clip label is the given name or the
                    // source name.
                    send.setClipData(ClipData.newRawUri(name == null ? source.getName() : name,
                            PduFiles.contentUri(activity, target)));
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The SEND intent, the activity and the raw name are handed to DispatchTask2
                    // on the UI thread.
                    activity.runOnUiThread(new DispatchTask2(activity, send, name, 6));
                    return null;
                }
                case 5: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // Copies the picture into the share directory and puts its content URI on the
                    // clipboard.
                    File source = new File((String) args.get("path"));
                    String name = (String) args.get("name");
                    File dir = PduFiles.shareDirectory(activity);
                    long nanoTime = System.nanoTime();
                    String baseName = name == null ? source.getName() : name;
                    String outName = "share-" + nanoTime + "-" + MainActivity.sanitizeFileName(baseName);
                    File target = new File(dir, outName);
                    FileIo.copyFile(source, target, 4);
                    // Without a ClipboardManager nothing is posted, and false is returned.
                    ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
                    boolean copied = false;
                    if (cm != null) {
                        // The clip label defaults to "Picture" when no name was given.
                        ClipData data = ClipData.newUri(activity.getContentResolver(), name == null ? "Picture" : name,
                                PduFiles.contentUri(activity, target));
                        // The clip is set on the UI thread. true means the clip was handed over,
                        // not that it is already on the clipboard.
                        activity.runOnUiThread(new DispatchRunnable2(22, cm, data));
                        copied = true;
                    }
                    return copied;
                }
                case 6: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // Describes each picked URI without copying it. The result has one map per
                    // accepted URI, with uri, name, size and mime.
                    Iterable urisArg = (List) args.get("uris");
                    Iterable input = urisArg == null ? EmptyListHolder.EMPTY : urisArg;
                    ArrayList result = new ArrayList<>();
                    for (String uriString : (Iterable<String>) input) {
                        Uri selected = Uri.parse(uriString);
                        Map description;
                        // URIs rejected by isExternalContent are left out of the result instead of
                        // failing the whole list.
                        if (!activity.isExternalContent(selected)) {
                            description = null;
                        } else {
                            long size = -1L;
                            String displayName = null;
                            try {
                                Cursor cursor = activity.getContentResolver()
                                        .query(selected, new String[]{"_display_name", "_size"}, null, null, null);
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            // Columns are looked up by name here. A provider that
                                            // lacks one leaves the name null or the size at -1,
                                            // with no exception.
                                            int nameIndex = cursor.getColumnIndex("_display_name");
                                            int sizeIndex = cursor.getColumnIndex("_size");
                                            if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                                                displayName = cursor.getString(nameIndex);
                                            } else {
                                                displayName = null;
                                            }
                                            size = sizeIndex >= 0 && !cursor.isNull(sizeIndex)
                                                    ? cursor.getLong(sizeIndex) : -1L;
                                        }
                                    } catch (Throwable th) {
                                        try {
                                            throw th;
                                        } finally {
                                            CloseHelper.closeSuppressed(cursor, th);
                                        }
                                    }
                                    cursor.close();
                                }
                            } catch (Exception e) {
                                DevLog.INSTANCE.appendLog(activity, "files", "describe: " + e.getMessage());
                            }
                            String type = null;
                            try {
                                type = activity.getContentResolver().getType(selected);
                            } catch (Exception e) {
                                // type stays unknown
                            }
                            // The reported mime falls back to application/octet-stream. The
                            // extension lookup uses an empty type instead, so no extension is
                            // guessed from that fallback.
                            String mime = type == null ? "application/octet-stream" : type;
                            MimeTypeMap singleton = MimeTypeMap.getSingleton();
                            if (type == null) {
                                type = "";
                            }
                            String extension = singleton.getExtensionFromMimeType(type);
                            if (displayName == null) {
                                displayName = selected.getLastPathSegment();
                                if (displayName == null) {
                                    displayName = "file";
                                }
                            }
                            String safe = MainActivity.sanitizeFileName(displayName);
                            if (!StringHelpers.containsChar(safe, '.') && extension != null) {
                                safe = StringConcat.concat(safe, ".", extension);
                            }
                            // The size stays -1 when unknown. Unlike the import branch, there is
                            // no copy here to measure.
                            Long sizeValue = size;
                            description = MapHelpers.mapOf(new ValuePair("uri", uriString), new ValuePair("name", safe),
                                    new ValuePair("size", sizeValue), new ValuePair("mime", mime));
                        }
                        if (description != null) {
                            result.add(description);
                        }
                    }
                    return result;
                }
                case 7: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    // Summarizes text on the device. Returns null when the text is blank, when
                    // stateOf is not "available", or on any error.
                    OnDeviceSummary manager = OnDeviceSummary.instance;
                    String text = (String) args.get("text");
                    if (text == null) {
                        text = "";
                    }
                    Object summary = null;
                    if (!StringHelpers.isBlank(text) && manager.stateOf(activity).equals("available")) {
                        try {
                            // Blocks for up to 60 seconds for the result. A timeout lands in the
                            // catch below like any other failure.
                            String raw = ((SummaryResult) manager.clientFor(activity)
                                    .summarize(new SummarizationRequest(text)).get(60L, TimeUnit.SECONDS)).text;
                            summary = OnDeviceSummary.summaryOf(raw);
                        } catch (Throwable e) {
                            // The log entry is cut to 200 characters, so long exception messages
                            // stay bounded.
                            String simpleName = e.getClass().getSimpleName();
                            String message = e.getMessage();
                            DevLog.INSTANCE.appendLog(activity, "summary", StringHelpers.truncate(200,
                                    "summarize: " + simpleName + " " + (message != null ? message : "")));
                        }
                    }
                    return summary;
                }
                case 8: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    SmartReplyHolder lockObj = SmartReplyHolder.INSTANCE;
                    List messagesArg = (List) args.get("messages");
                    // Only the last 10 entries of "messages" are used as context. A missing list
                    // gives no replies.
                    Iterable recent = ListHelpers.takeLast(10, messagesArg == null ? EmptyListHolder.EMPTY : messagesArg);
                    ArrayList msgs = new ArrayList<>();
                    for (Map old : (Iterable<Map>) recent) {
                        Object rawText = old.get("text");
                        String text = rawText instanceof String ? (String) rawText : null;
                        // The text is trimmed. Entries whose text is not a string, or is empty
                        // after trimming, are skipped.
                        String normalized = text != null ? StringHelpers.trim(text).toString() : null;
                        if (normalized == null) {
                            normalized = "";
                        }
                        ChatMessage chatMessage;
                        if (normalized.length() == 0) {
                            chatMessage = null;
                        } else {
                            Object atParams = old.get("at");
                            Number atNumber = atParams instanceof Number ? (Number) atParams : null;
                            // A missing or non-numeric "at" is replaced by the current time.
                            long timestamp = atNumber != null ? atNumber.longValue() : System.currentTimeMillis();
                            // Only entries whose "mine" is exactly Boolean.TRUE count as the local
                            // user. The others use "who", and a missing, non-string or empty name
                            // becomes "them".
                            if (Checks.areEqual(old.get("mine"), Boolean.TRUE)) {
                                chatMessage = new ChatMessage(normalized, timestamp, ChatMessage.SELF_SENDER, true);
                            } else {
                                Object whoParams = old.get("who");
                                String sender = whoParams instanceof String ? (String) whoParams : null;
                                if (sender != null) {
                                    if (sender.length() == 0) {
                                        sender = null;
                                    }
                                    if (sender == null) {
                                        sender = "them";
                                    }
                                } else {
                                    sender = "them";
                                }
                                chatMessage = new ChatMessage(normalized, timestamp, sender, false);
                            }
                        }
                        if (chatMessage != null) {
                            msgs.add(chatMessage);
                        }
                    }
                    List replies;
                    if (msgs.isEmpty()) {
                        replies = EmptyListHolder.EMPTY;
                    } else {
                        try {
                            // The client is created once and then shared. A second check inside
                            // the lock on SmartReplyHolder.INSTANCE keeps two threads from both
                            // creating it.
                            SmartReplyClient client = SmartReplyHolder.client;
                            if (client == null) {
                                synchronized (lockObj) {
                                    client = SmartReplyHolder.client;
                                    if (client == null) {
                                        client = SmartReplies.create();
                                        SmartReplyHolder.client = client;
                                    }
                                }
                            }
                            // Waits through TaskWaiter.await with a limit of 10. Any failure, a
                            // timeout included, is logged and yields an empty list.
                            SuggestionResult result = (SuggestionResult) TaskWaiter.await(client.suggestReplies(msgs), 10L);
                            // Any non-zero status gives no replies.
                            if (result.status != 0) {
                                replies = EmptyListHolder.EMPTY;
                            } else {
                                Iterable suggestions = result.suggestions;
                                ArrayList texts = new ArrayList<>(CollectionSizes.defaultSize(suggestions));
                                for (SuggestionItem item : (Iterable<SuggestionItem>) suggestions) {
                                    texts.add(StringHelpers.trim(item.text).toString());
                                }
                                ArrayList nonEmpty = new ArrayList<>();
                                int size = texts.size();
                                int index = 0;
                                while (index < size) {
                                    Object reply = texts.get(index);
                                    index++;
                                    if (((String) reply).length() > 0) {
                                        nonEmpty.add(reply);
                                    }
                                }
                                // Suggestions are trimmed, empty ones are dropped, and exact
                                // duplicates are removed in first-seen order, keeping at most
                                // three. For example, [" Ok", "ok ", "Sure", " ", "Thanks"] gives
                                // [Ok, ok, Sure].
                                replies = ListHelpers.take(ListHelpers.toList(new LinkedHashSet<>(nonEmpty)), 3);
                            }
                        } catch (Throwable e) {
                            String simpleName = e.getClass().getSimpleName();
                            String message = e.getMessage();
                            DevLog.INSTANCE.appendLog(activity, "replies", StringHelpers.truncate(200,
                                    "suggest: " + simpleName + " " + (message == null ? "" : message)));
                            replies = EmptyListHolder.EMPTY;
                        }
                    }
                    return replies;
                }
                case 9: {
                    Context activity = this.activity;
                    Arguments args = this.args;
                    Translator translator = Translator.INSTANCE;
                    Context applicationContext = activity.getApplicationContext();
                    // The whole payload goes to the translator. A payload that is not a map is
                    // sent as an empty map. This branch makes the "text" call.
                    Object payload = args.payload;
                    Map callArgs = null;
                    if (payload instanceof Map) {
                        callArgs = (Map) payload;
                    }
                    if (callArgs == null) {
                        callArgs = EmptyMapHolder.EMPTY;
                    }
                    return translator.handleCall(applicationContext, "text", callArgs);
                }
                case 10: {
                    Context activity = this.activity;
                    Arguments args = this.args;
                    Translator translator = Translator.INSTANCE;
                    Context applicationContext = activity.getApplicationContext();
                    Object payload = args.payload;
                    Map callArgs = null;
                    if (payload instanceof Map) {
                        callArgs = (Map) payload;
                    }
                    if (callArgs == null) {
                        callArgs = EmptyMapHolder.EMPTY;
                    }
                    // Same as the branch above, but makes the "model" call.
                    return translator.handleCall(applicationContext, "model", callArgs);
                }
                case 11: {
                    Arguments args = this.args;
                    MainActivity activity = this.activity;
                    // Deletes each listed conversation and dismisses its notification, then
                    // returns how many ids were given.
                    Iterable threads = (List) args.get("threads");
                    if (threads == null) {
                        threads = EmptyListHolder.EMPTY;
                    }
                    ArrayList tids = new ArrayList<>(CollectionSizes.defaultSize(threads));
                    // All ids are converted to longs first, so a non-number entry fails before
                    // anything is deleted.
                    for (Number number : (Iterable<Number>) threads) {
                        tids.add(Long.valueOf(number.longValue()));
                    }
                    int size = tids.size();
                    int index = 0;
                    while (index < size) {
                        Object item = tids.get(index);
                        index++;
                        long tid = ((Number) item).longValue();
                        // The store is checked on every pass. If a later pass throws, deletions
                        // already made stay done.
                        ArchiveStore repository = activity.permissionStore;
                        if (repository == null) {
                            Checks.throwUninitialized("store");
                            throw null;
                        }
                        repository.deleteConversation(tid);
                        Context applicationContext = activity.getApplicationContext();
                        MessageNotifier.dismissNotification(applicationContext, tid);
                    }
                    // Called once after the loop, even for an empty list. Duplicate ids are
                    // deleted twice and also count twice in the returned size.
                    Clock.ackAfter(-1L);
                    return tids.size();
                }
                case 12: {
                    Context activity = this.activity;
                    Arguments args = this.args;
                    Context applicationContext = activity.getApplicationContext();
                    // Sends a sticker picture to the addresses. The file name defaults to
                    // "sticker".
                    List recipients = (List) ArgumentReader.readArg(applicationContext, args, "addresses");
                    byte[] picture = (byte[]) args.get("picture");
                    String baseName = (String) args.get("name");
                    return MessageSender.sendSticker(applicationContext, recipients, picture,
                            baseName == null ? "sticker" : baseName);
                }
                case 13: {
                    Context activity = this.activity;
                    Arguments args = this.args;
                    Context applicationContext = activity.getApplicationContext();
                    List addresses = (List) args.get("addresses");
                    // Missing addresses are checked as an empty list.
                    return CheckModeCommand.checkRecipients(applicationContext,
                            addresses == null ? EmptyListHolder.EMPTY : addresses);
                }
                case 14: {
                    Arguments args = this.args;
                    Context activity = this.activity;
                    List matches = (List) args.get("addresses");
                    // Sends a chat background to the thread's addresses. "raw" holds either a
                    // background value or "image:" followed by a file path.
                    long threadId = ((Number) args.get("thread")).longValue();
                    String key = (String) args.get("raw");
                    // substringAfter runs before the prefix check, so imageUri is reset to null
                    // when "raw" lacks the prefix. "image:/x.jpg" gives "/x.jpg", while "sunset"
                    // gives null.
                    String imageUri = StringHelpers.substringAfter(key, "image:");
                    if (!PrefixUtils.startsWith(key, "image:", false)) {
                        imageUri = null;
                    }
                    // a lone peer on Ghost gets only the bare marker, everyone else a readable line too
                    boolean toGhostPeer = true;
                    // With an image attached or more than one address, the readable line is always
                    // included.
                    if (imageUri == null && matches.size() == 1) {
                        if (!E2eStore.isPeerOn(activity.getApplicationContext(), (String) matches.get(0))) {
                            toGhostPeer = false;
                        }
                    } else {
                        toGhostPeer = false;
                    }
                    String value;
                    // An image background is checked as the value "image", and the picture itself
                    // travels as a file attachment.
                    if (imageUri != null) {
                        value = "image";
                    } else {
                        value = key;
                    }
                    // Values that BackgroundValues.isValidValue rejects end in Failures.fail, and
                    // nothing is sent or saved.
                    if (BackgroundValues.isValidValue(value)) {
                        String body = (toGhostPeer ? "ghost:bg1:" : "Uplink chat background (chat.example)\nghost:bg1:")
                                .concat(value);
                        Context applicationContext = activity.getApplicationContext();
                        MessageSender.sendText(applicationContext, matches, body,
                                imageUri != null ? SingleList.of(Uri.fromFile(new File(imageUri)).toString())
                                        : EmptyListHolder.EMPTY, 16);
                        // The full "raw" key, not the sent body, is stored per thread in the "ui"
                        // preferences under "chat_bg_synced_" plus the thread id.
                        activity.getApplicationContext().getApplicationContext().getSharedPreferences("ui", 0).edit()
                                .putString("chat_bg_synced_" + threadId, key).apply();
                        Clock.refresh();
                    } else {
                        Failures.fail("Not a background: ".concat(value));
                    }
                    return null;
                }
                case 15:
                    return saveBackground();
                case 16: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    String chatOrNull = (String) args.get("name");
                    // Deletes every file that listBackgrounds returns for "name", or for "all"
                    // when no name is given.
                    Iterator iterator = activity.listBackgrounds(chatOrNull == null ? "all" : chatOrNull).iterator();
                    while (iterator.hasNext()) {
                        ((File) iterator.next()).delete();
                    }
                    return null;
                }
                case 17: {
                    Arguments args = this.args;
                    Context activity = this.activity;
                    String code = (String) args.get("code");
                    // Pairs with a desktop from a scanned code. The code is parsed, a session key
                    // is derived over ECDH, and the desk service is started. A missing code is
                    // parsed as an empty string.
                    String codeValue = code == null ? "" : code;
                    String mode = (String) args.get("mode");
                    PairingLink link = PairingCodes.parsePairingLink(codeValue);
                    Object state = null;
                    if (link != null) {
                        // The mode is kept only if ALLOWED_MODES contains it. A missing or unknown
                        // mode falls back to the link's defaultMode.
                        if (mode != null) {
                            if (!PairingCodes.ALLOWED_MODES.contains(mode)) {
                                mode = null;
                            }
                            if (mode == null) {
                                mode = (String) link.defaultMode;
                            }
                        } else {
                            mode = (String) link.defaultMode;
                        }
                        // The connection of any existing session is closed before the new session
                        // replaces it.
                        PairingSession existing = Desk.session;
                        if (existing != null) {
                            SecureChannel channel = existing.connection;
                            if (channel != null) {
                                channel.close();
                            }
                        }
                        // A fresh key pair is made for every pairing. Its encoded public half is
                        // stored in the new session.
                        KeyPair pair = CryptoUtils.generateKeyPair();
                        PublicKey publicKey = pair.getPublic();
                        byte[] phonePublic = CryptoUtils.encodePublic(publicKey);
                        PrivateKey phonePrivate = pair.getPrivate();
                        byte[] deskPublic = (byte[]) link.peerKey;
                        byte[] secret = (byte[]) link.secret;
                        PublicKey deskKey = CryptoUtils.decodePublic(deskPublic);
                        byte[] shared;
                        // If the desk key cannot be decoded, both shared and sessionKey stay null,
                        // and the branch fails with the unreadable-key message.
                        if (deskKey == null) {
                            shared = null;
                        } else {
                            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
                            keyAgreement.init(phonePrivate);
                            keyAgreement.doPhase(deskKey, true);
                            shared = keyAgreement.generateSecret();
                        }
                        byte[] sessionKey;
                        if (shared == null) {
                            sessionKey = null;
                        } else {
                            // The session key is combine(combine(hash of both public keys, shared
                            // secret followed by the link secret), DESKTOP_INFO followed by one
                            // byte of value 1). Changing the order of any part changes the key.
                            byte[] keyHash = CryptoUtils.hashPair(phonePublic, deskPublic);
                            byte[] material = ByteUtils.concatBytes(shared, secret);
                            byte[] info = PairingCodes.DESKTOP_INFO;
                            sessionKey = CryptoUtils.combine(CryptoUtils.combine(keyHash, material),
                                    ByteUtils.concatBytes(info, new byte[]{1}));
                        }
                        // The session is stored, listeners are posted and the status is returned
                        // only after a key was derived. On the failure paths, state stays null.
                        if (sessionKey != null) {
                            long now = System.currentTimeMillis();
                            Desk.session = new PairingSession(link, mode, phonePublic, sessionKey, now);
                            Desk.postStateChanged();
                            Desk.postUiRefresh();
                            state = Desk.getStatus();
                            Context applicationContext = activity.getApplicationContext();
                            DeskStarter.start(applicationContext);
                        } else {
                            Failures.fail("That code's key could not be read");
                        }
                    } else {
                        Failures.fail("That isn't an Uplink pairing code");
                    }
                    return state;
                }
                case 18: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    ArchiveStore repository = activity.permissionStore;
                    if (repository == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                    }
                    // Returns the stored conversation for "thread". A missing "thread" fails on
                    // the cast to Number.
                    return repository.getConversation(((Number) args.get("thread")).longValue());
                }
                case 19:
                    return setPairingMode();
                case 20: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    ArchiveStore repository = activity.permissionStore;
                    if (repository == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                    }
                    long tid = ((Number) args.get("thread")).longValue();
                    Integer limit = (Integer) args.get("limit");
                    // Without "limit", a limit of 300 is passed. The store method takes the limit
                    // before the thread id.
                    return repository.getMessages(limit != null ? limit.intValue() : 300, tid);
                }
                case 21: {
                    MainActivity activity = this.activity;
                    Arguments args = this.args;
                    ArchiveStore repository = activity.permissionStore;
                    if (repository == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                    }
                    // Returns the recipients the store holds for "thread".
                    return repository.recipientsOf(((Number) args.get("thread")).longValue());
                }
                case 22:
                    return findThreadsByAddresses();
                case 23:
                    return sendMms();
                case 24:
                    return sendClip();
                case 25:
                    return readMediaDuration();
                case 26:
                    return makeVideoPreview();
                case 27:
                    return openVideoPart();
                case 28:
                    return downloadMms();
                default: {
                    Context activity = this.activity;
                    Arguments args = this.args;
                    Context applicationContext = activity.getApplicationContext();
                    // Posts a message notification for a thread, unless that thread is open and
                    // the app is in the foreground. "who" and "body" default to empty strings.
                    long threadId = ((Number) ArgumentReader.readArg(applicationContext, args, "thread")).longValue();
                    String who = (String) args.get("who");
                    if (who == null) {
                        who = "";
                    }
                    String body = (String) args.get("body");
                    String text = body != null ? body : "";
                    // When the user is already looking at this thread, all notifications are
                    // cleared instead of posting a new one.
                    if (MainActivity.openThreadId == threadId && MainActivity.inForeground) {
                        NotificationCleaner.clearAll(applicationContext);
                    } else {
                        boolean showPreview = MessageNotifier.shouldShowPreview(applicationContext);
                        // "who" is both the sender's name and key, so an empty "who" gives an
                        // empty name.
                        Person sender = new Person.Builder().setName(who).setKey(who).build();
                        Person me = new Person.Builder().setName("You").build();
                        Notification.MessagingStyle style = new Notification.MessagingStyle(me);
                        // With previews turned off, the shown text is "New message". Otherwise
                        // markdown is stripped from the body.
                        String shown = showPreview ? MarkdownFormatter.stripMarkdown(text) : "New message";
                        long now = System.currentTimeMillis();
                        Notification.MessagingStyle style1 = style.addMessage(
                                new Notification.MessagingStyle.Message(shown, now, sender));
                        String channelId = MessageNotifier.getMessageSoundChannel(applicationContext);
                        // Tapping the notification opens the thread, and auto-cancel removes the
                        // notification. The "texts" group keeps these together.
                        Notification notification = new Notification.Builder(applicationContext, channelId)
                                .setSmallIcon(R.drawable.ic_stat_ghost).setStyle(style1)
                                .setContentIntent(MessageNotifier.createOpenThreadIntent(applicationContext, threadId))
                                .setAutoCancel(true).setCategory("msg").setColor(-11576363).setGroup("texts").build();
                        try {
                            // The thread id cast to int is the notification id, so a newer message
                            // in the same thread replaces the older notification. Ids beyond the
                            // int range wrap around.
                            MessageNotifier.ensureChannels(applicationContext).notify((int) threadId, notification);
                        } catch (SecurityException se) {
                            // notification permission was not granted
                        }
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns an MMS part's duration in milliseconds as a Long. It is 0 when the URI or metadata
     * is missing, the value does not parse, or any error occurs.
     */
    private Object readMediaDuration() {
        Context activity = this.activity;
        Arguments args = this.args;
        Context applicationContext = activity.getApplicationContext();
        long partId = ((Number) ArgumentReader.readArg(applicationContext, args, "part")).longValue();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        long duration = 0L;
        try {
            Context playbackContext = applicationContext.getApplicationContext();
            Uri partUri = VoiceMessageRecorder.getPartUri(applicationContext, partId);
            if (partUri != null) {
                // The source URI comes from VoiceMessageRecorder.getPartUri. A null URI skips
                // reading and leaves 0.
                mmr.setDataSource(playbackContext, partUri);
                String rawDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (rawDuration != null) {
                    Long parsedDuration = NumberParsing.toLongOrNull(rawDuration);
                    if (parsedDuration != null) {
                        duration = parsedDuration;
                    }
                }
            }
        } catch (Exception e) {
            // unreadable media counts as zero length
        } finally {
            try {
                // The retriever is released on every path, and a failure while releasing is
                // ignored.
                mmr.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
        return duration;
    }

    /**
     * Builds a video preview map holding a JPEG thumbnail of an early frame and its size, the
     * duration in milliseconds, the video size after rotation, and the byte count.
     */
    private Object makeVideoPreview() {
        Context activity = this.activity;
        Arguments args = this.args;
        Context applicationContext = activity.getApplicationContext();
        long partId = ((Number) ArgumentReader.readArg(applicationContext, args, "part")).longValue();
        Long zeroMillis = 0L;
        Integer zeroSize = 0;
        Uri uri;
        // Ids that isModernId accepts resolve to a local file through resolvePartMedia. Other ids
        // read the MMS part provider URI. An unresolved file returns the short four-key map.
        if (GoogleMessagesBridge.isModernId(partId)) {
            File file = GoogleMessagesBridge.resolvePartMedia(applicationContext, partId);
            if (file == null || (uri = Uri.fromFile(file)) == null) {
                return MapHelpers.mapOf(new ValuePair("picture", null), new ValuePair("millis", zeroMillis),
                        new ValuePair("width", zeroSize), new ValuePair("height", zeroSize));
            }
        } else {
            uri = Uri.parse("content://mms/part/" + partId);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Map map;
        try {
            retriever.setDataSource(applicationContext.getApplicationContext(), uri);
            String rawDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Long parsedDuration;
            long millis;
            // Duration, width, height and rotation each fall back to 0 when missing or not a
            // number.
            if (rawDuration != null && (parsedDuration = NumberParsing.toLongOrNull(rawDuration)) != null) {
                millis = parsedDuration;
            } else {
                millis = 0L;
            }
            String rawWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            Integer parsedWidth;
            int rawVideoWidth;
            if (rawWidth != null && (parsedWidth = NumberParsing.toIntOrNull(rawWidth)) != null) {
                rawVideoWidth = parsedWidth;
            } else {
                rawVideoWidth = 0;
            }
            String rawHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Integer parsedHeight;
            int rawVideoHeight;
            if (rawHeight != null && (parsedHeight = NumberParsing.toIntOrNull(rawHeight)) != null) {
                rawVideoHeight = parsedHeight;
            } else {
                rawVideoHeight = 0;
            }
            String rawRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Integer parsedRotation;
            int rotation;
            if (rawRotation != null && (parsedRotation = NumberParsing.toIntOrNull(rawRotation)) != null) {
                rotation = parsedRotation;
            } else {
                rotation = 0;
            }
            // VideoSizes.orientedSize combines the raw width, height and rotation into the
            // reported videoWidth and videoHeight.
            ValuePair videoSize = VideoSizes.orientedSize(rawVideoWidth, rawVideoHeight, rotation);
            int videoWidth = ((Number) videoSize.first).intValue();
            int videoHeight = ((Number) videoSize.second).intValue();
            long bytes;
            try {
                // File URIs are measured directly, and content URIs through the descriptor's stat
                // size. Any error here gives 0 bytes without failing the preview.
                if (Checks.areEqual(uri.getScheme(), "file")) {
                    bytes = new File(Objects.requireNonNull(uri.getPath())).length();
                } else {
                    ParcelFileDescriptor descriptor = applicationContext.getApplicationContext()
                            .getContentResolver().openFileDescriptor(uri, "r");
                    if (descriptor == null) {
                        bytes = 0L;
                    } else {
                        try {
                            bytes = descriptor.getStatSize();
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseHelper.closeSuppressed(descriptor, th);
                            }
                        }
                        descriptor.close();
                    }
                }
            } catch (Exception e) {
                bytes = 0L;
            }
            Bitmap bitmap = null;
            try {
                // A frame at time 0 is requested. A failure leaves no picture, with thumbnail
                // width and height set to 0.
                bitmap = retriever.getFrameAtTime(0L, 2);
            } catch (Exception e) {
                // no frame, no picture
            }
            byte[] picture;
            int width;
            int height;
            if (bitmap != null) {
                // VideoSizes.thumbnailSize picks the target size, and the bitmap is rescaled only
                // when that size differs from its own.
                ValuePair thumbSize = VideoSizes.thumbnailSize(bitmap.getWidth(), bitmap.getHeight());
                width = ((Number) thumbSize.first).intValue();
                height = ((Number) thumbSize.second).intValue();
                if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The thumbnail is compressed to JPEG at quality 82.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 82, stream);
                picture = stream.toByteArray();
            } else {
                picture = null;
                width = 0;
                height = 0;
            }
            Long millisValue = millis;
            Integer widthValue = width;
            Integer heightValue = height;
            Integer videoWidthValue = videoWidth;
            Integer videoHeightValue = videoHeight;
            // A negative byte count, such as getStatSize reporting -1 for an unknown size, becomes
            // 0.
            Long bytesValue = Math.max(0L, bytes);
            map = MapHelpers.mapOf(new ValuePair("picture", picture), new ValuePair("millis", millisValue),
                    new ValuePair("width", widthValue), new ValuePair("height", heightValue),
                    new ValuePair("videoWidth", videoWidthValue), new ValuePair("videoHeight", videoHeightValue),
                    new ValuePair("bytes", bytesValue));
        } catch (Exception e) {
            // On any error, only picture, millis, width and height are returned. videoWidth,
            // videoHeight and bytes are absent, so callers must handle both map shapes.
            Log.w("GhostMessaging", "video preview", e);
            map = MapHelpers.mapOf(new ValuePair("picture", null), new ValuePair("millis", zeroMillis),
                    new ValuePair("width", zeroSize), new ValuePair("height", zeroSize));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
        return map;
    }

    /**
     * Returns a local path from which a video part can be played, or null if none can be produced.
     */
    private Object openVideoPart() throws IOException {
        Context activity = this.activity;
        Arguments args = this.args;
        Context applicationContext = activity.getApplicationContext();
        long partId = ((Number) ArgumentReader.readArg(applicationContext, args, "part")).longValue();
        String ending = (String) args.get("ending");
        // Legacy ids copy the MMS part into cache/videos once. Modern ids return the file from
        // resolvePartMedia as it is.
        if (!GoogleMessagesBridge.isModernId(partId)) {
            File dir = new File(applicationContext.getCacheDir(), "videos");
            dir.mkdirs();
            if (ending == null) {
                ending = "mp4";
            }
            StringBuilder builder = new StringBuilder();
            int length = ending.length();
            // Only letters and digits of "ending" are kept. ".m4v" becomes "m4v", while "." or a
            // missing ending becomes "mp4".
            for (int i = 0; i < length; i++) {
                char c = ending.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    builder.append(c);
                }
            }
            String cleaned = builder.toString();
            String extension = cleaned.length() != 0 ? cleaned : "mp4";
            File result = new File(dir, partId + "." + extension);
            // An existing non-empty copy is reused without touching the provider. A missing or
            // zero-length file is copied again.
            if (!result.exists() || result.length() == 0L) {
                InputStream input;
                try {
                    input = applicationContext.getContentResolver()
                            .openInputStream(Uri.parse("content://mms/part/" + partId));
                } catch (Exception e) {
                    // A failed open removes any leftover file and returns null.
                    result.delete();
                    return null;
                }
                if (input == null) {
                    return null;
                }
                try {
                    try {
                        FileOutputStream output = new FileOutputStream(result);
                        try {
                            StreamUtil.copy(input, output, 8192);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseHelper.closeSuppressed(output, th);
                            }
                        }
                        output.close();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseHelper.closeSuppressed(input, th);
                        }
                    }
                    input.close();
                } catch (Exception e) {
                    // A failed copy deletes the partial file, so the next call starts over instead
                    // of reusing it.
                    result.delete();
                    return null;
                }
            }
            return result.getAbsolutePath();
        }
        File file = GoogleMessagesBridge.resolvePartMedia(applicationContext, partId);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Stops the current recording and sends it as a voice note to "addresses". Returns a map with
     * the thread id and the recording length.
     */
    private Object sendClip() {
        Context activity = this.activity;
        Arguments args = this.args;
        ValuePair recording = VoiceMessageRecorder.INSTANCE.finishRecording();
        // A null recording ends in RecorderDispatcher.throwIllegalState with the too-short
        // message.
        if (recording != null) {
            Object file;
            Map result;
            // The recording file is deleted either way: in the catch before rethrowing, or after
            // sending succeeds. No recording is left behind.
            try {
                file = recording.first;
                Context applicationContext = activity.getApplicationContext();
                List addresses = (List) args.get("addresses");
                Long thread = MessageSender.sendVoiceNote(applicationContext, addresses, (File) file);
                ValuePair threadPair = new ValuePair("thread", thread);
                ValuePair millisPair = new ValuePair("millis", recording.second);
                result = MapHelpers.mapOf(threadPair, millisPair);
            } catch (Throwable th) {
                ((File) recording.first).delete();
                throw th;
            }
            ((File) file).delete();
            return result;
        }
        RecorderDispatcher.throwIllegalState("That was too short to send");
        return null;
    }

    /**
     * Changes a paired computer's connection mode, then starts the desk service.
     */
    private Object setPairingMode() {
        Arguments args = this.args;
        Context activity = this.activity;
        Desk pairingDesk = Desk.INSTANCE;
        String id = (String) args.get("id");
        String mode = (String) args.get("mode");
        // A missing mode means "both". An unknown mode or unknown id skips the update without any
        // error.
        if (mode == null) {
            mode = "both";
        }
        if (PairingCodes.ALLOWED_MODES.contains(mode)) {
            PairedComputer record;
            // Pairings are read under the Desk lock. The found record is then changed outside it.
            synchronized (pairingDesk) {
                record = (PairedComputer) Desk.pairings.get(id);
            }
            if (record != null) {
                // Every mode except "local" needs a relay. A blank relay fails before anything is
                // changed or saved.
                if (!mode.equals("local") && StringHelpers.isBlank(record.relay)) {
                    Failures.fail("This computer was paired with no relay to use");
                    return null;
                }
                record.mode = mode;
                // The pairings are saved first, then every live channel whose peerId matches is
                // handed the new mode on the session executor.
                pairingDesk.savePairings();
                CopyOnWriteArrayList peers = Desk.listeners;
                ArrayList matched = new ArrayList<>();
                // Iterating a CopyOnWriteArrayList walks a snapshot, so channels added during the
                // loop are not included.
                for (Object peer : peers) {
                    if (((SecureChannel) peer).peerId.equals(id)) {
                        matched.add(peer);
                    }
                }
                Desk.sessionExecutor.execute(new DispatchRunnable2(13, matched, mode));
                Desk.postStateChanged();
                Desk.postUiRefresh();
            }
        }
        Context applicationContext = activity.getApplicationContext();
        // Reached whenever Failures.fail did not end the call, including the silent skip paths.
        DeskStarter.start(applicationContext);
        return null;
    }

    /**
     * Same as the other constructor, with activity and args swapped.
     */
    public ActionTask(MainActivity activity, Arguments args, int op) {
        this.op = op;
        this.activity = activity;
        this.args = args;
    }

    /**
     * Saves a picked image as the chat background for "name", or for "all". The image is
     * downscaled and rotated upright, older backgrounds for that name are removed, and the new
     * path is returned.
     */
    private Object saveBackground() throws IOException {
        MainActivity activity = this.activity;
        Arguments args = this.args;
        String uriString = (String) args.get("uri");
        String chatOrNull = (String) args.get("name");
        if (chatOrNull == null) {
            chatOrNull = "all";
        }
        Uri selected = Uri.parse(uriString);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass decodes bounds only, to pick a sample size without allocating pixels.
        bounds.inJustDecodeBounds = true;
        InputStream stream = activity.getContentResolver().openInputStream(selected);
        if (stream == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(stream, null, bounds);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseHelper.closeSuppressed(stream, th);
            }
        }
        stream.close();
        // Images with no readable size return null, and nothing is written.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // halve until the decoded image stays near 2400 px on its long side
        int sampleSize = 1;
        while (true) {
            int largest = Math.max(bounds.outWidth, bounds.outHeight);
            int doubled = sampleSize * 2;
            // Example: a 9600 px long side passes 4800 at 2, stops at 4 because 2400 is not below
            // 2400, and breaks at 8, so the sample size is 4 and about 2400 px are decoded. A 3000
            // px side stays at 1.
            if (largest / doubled < 2400) {
                break;
            }
            sampleSize = doubled;
        }
        // The URI is opened again because the first stream was already consumed by the bounds
        // pass.
        InputStream sampled = activity.getContentResolver().openInputStream(selected);
        if (sampled == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(sampled, null, decode);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseHelper.closeSuppressed(sampled, th);
            }
        }
        sampled.close();
        if (bitmap == null) {
            return null;
        }
        float rotation;
        try {
            // A third open reads the EXIF orientation. Any failure here means no rotation, not an
            // error.
            InputStream exifStream = activity.getContentResolver().openInputStream(selected);
            if (exifStream == null) {
                rotation = 0.0F;
            } else {
                int orientation;
                try {
                    orientation = new ExifInterface(exifStream).getAttributeInt("Orientation", 1);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseHelper.closeSuppressed(exifStream, th);
                    }
                }
                // Only orientations 3, 6 and 8 rotate, by 180, 90 and 270 degrees. Every other
                // value, including the default 1, means no rotation.
                if (orientation == 3) {
                    rotation = 180.0F;
                } else if (orientation == 6) {
                    rotation = 90.0F;
                } else if (orientation == 8) {
                    rotation = 270.0F;
                } else {
                    rotation = 0.0F;
                }
                exifStream.close();
            }
        } catch (Exception e) {
            rotation = 0.0F;
        }
        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scaling and rotation are applied in one createBitmap. The scale is added before the
        // rotation, so the 2400 px limit holds either way.
        if (rotation != 0.0F || largest > 2400) {
            Matrix matrix = new Matrix();
            if (largest > 2400) {
                // A 3000 px long side gives a scale of 2400 / 3000 = 0.8, which ends at 2400 px.
                float scale = 2400.0F / largest;
                matrix.postScale(scale, scale);
            }
            if (rotation != 0.0F) {
                matrix.postRotate(rotation);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        StringBuilder builder = new StringBuilder();
        int length = chatOrNull.length();
        // The chat name is reduced to letters and digits for the file prefix. "My chat!" gives
        // "Mychat", and an empty result falls back to "all".
        for (int i = 0; i < length; i++) {
            char c = chatOrNull.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                builder.append(c);
            }
        }
        String cleaned = builder.toString();
        String prefix = cleaned.length() != 0 ? cleaned : "all";
        File dir = new File(activity.getFilesDir(), "backgrounds");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // Files are named prefix-millis.jpg, e.g. "all-1234.jpg".
        String fileName = new StringBuilder(prefix).append("-").append(now).append(".jpg").toString();
        File out = new File(dir, fileName);
        FileOutputStream output = new FileOutputStream(out);
        try {
            // The background is compressed to JPEG at quality 88.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 88, output);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseHelper.closeSuppressed(output, th);
            }
        }
        output.close();
        // Older backgrounds for the same name are deleted only after the new file is written. A
        // save that throws before this point keeps the previous background.
        for (File old : (List<File>) activity.listBackgrounds(chatOrNull)) {
            if (!Checks.areEqual(old, out)) {
                old.delete();
            }
        }
        return out.getAbsolutePath();
    }

    /**
     * Starts downloading a pending MMS by message id. Throws when no matching row with a content
     * location is found.
     */
    private Object downloadMms() throws IOException {
        Context activity = this.activity;
        Arguments args = this.args;
        Context applicationContext = activity.getApplicationContext();
        long id = ((Number) ArgumentReader.readArg(applicationContext, args, "id")).longValue();
        ArchiveStore repository = new ArchiveStore(applicationContext);
        ContentResolver resolver = repository.resolver;
        Uri uri = Telephony.Mms.CONTENT_URI;
        String[] projection = {"ct_l", "tr_id", "sub_id"};
        String[] selectionArgs = {String.valueOf(id)};
        // Reads the content location, transaction id and subscription id from the MMS row that
        // matches both the id and the m_type filter.
        Cursor cursor = resolver.query(uri, projection, "_id = ? AND m_type = 130", selectionArgs, null);
        ValueTriple pending = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String contentLocation = cursor.getString(0);
                    // A row without a content location is treated the same as no row.
                    if (contentLocation != null) {
                        String transactionId = cursor.getString(1);
                        Integer subId = cursor.getInt(2);
                        pending = new ValueTriple(contentLocation, transactionId, subId);
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseHelper.closeSuppressed(cursor, th);
                }
            }
            cursor.close();
        }
        if (pending != null) {
            String contentLocation = (String) pending.first;
            String transactionId = (String) pending.second;
            int subId = ((Number) pending.third).intValue();
            Uri messageUri = Uri.withAppendedPath(uri, String.valueOf(id));
            // The message is marked as downloading and Clock.ackAfter gets its thread id before
            // DownloadState.start begins the transfer.
            repository.setDownloadState(true, messageUri);
            Clock.ackAfter(repository.threadIdOf(messageUri));
            DownloadState.start(applicationContext, contentLocation, transactionId,
                    subId < 0 ? SubscriptionManager.getDefaultSmsSubscriptionId() : subId, messageUri, false);
            return null;
        }
        RecorderDispatcher.throwIllegalState("That picture is no longer waiting");
        return null;
    }

    /**
     * Returns the thread id for "addresses" through the store's getOrCreateThreadId.
     */
    private Object findThreadsByAddresses() {
        ArchiveStore repository = activity.permissionStore;
        if (repository == null) {
            Checks.throwUninitialized("store");
            throw null;
        }
        return repository.getOrCreateThreadId((List) args.get("addresses"));
    }

    /**
     * Sends text with attachments to the addresses. A missing body becomes empty, and missing
     * attachments an empty list. The flag value 16 is the same one the background branch passes.
     */
    private Object sendMms() {
        Context activity = this.activity;
        Arguments args = this.args;
        Context applicationContext = activity.getApplicationContext();
        List addresses = (List) ArgumentReader.readArg(applicationContext, args, "addresses");
        String body = (String) args.get("body");
        String text = body == null ? "" : body;
        List attachments = (List) args.get("attachments");
        return MessageSender.sendText(applicationContext, addresses, text,
                attachments == null ? EmptyListHolder.EMPTY : attachments, 16);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as it is.
        // The return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
