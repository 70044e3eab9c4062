/*
 * Runs one background job chosen by kind and returns its result. Kind 0 merges audio files and
 * posts the outcome to the main thread. Kind 1 sends text plus pictures handed over by a computer
 * through temporary cache files. Kind 2 sends a sticker, and every other kind sends plain text,
 * each through MessageSender. Any throwable is rethrown unwrapped, so callers see JSON and I/O
 * errors as thrown.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageSendTask implements Producer {
    public final int kind;
    public final Object first;
    public final Object third;
    public final Object second;

    /**
     * Parameters arrive in the order (channel, third, second): kind 2 and the default kind read a
     * String from second, which matches this constructor's String parameter.
     */
    public MessageSendTask(final CommandDispatcher channel, final Object third, final String second, final int kind) {
        this.kind = kind;
        this.first = channel;
        this.third = third;
        this.second = second;
    }

    @Override
    public final Object produce() {
        try {
            long result;
            switch (this.kind) {
                // Merges the audio files in the list into path on the calling thread; both
                // outcomes are reported through methodResult on the main handler.
                case 0: {
                    final List list = (List) this.first;
                    final String path = (String) this.second;
                    final MethodResult methodResult = (MethodResult) this.third;
                    final Handler mainHandler = AudioRecordingManager.mainHandler;
                    try {
                        AudioRecordingManager.muxAudioFiles(path, list);
                        mainHandler.post(new DispatchRunnable2(10, methodResult, path));
                    }
                    catch (final Throwable t) {
                        mainHandler.post(new FailureRunnable(methodResult, t, 0));
                    }
                    // Returns Unit whether merging worked or failed, because failures go to
                    // FailureRunnable and are not thrown.
                    return Unit.INSTANCE;
                }
                case 1: {
                    final CommandDispatcher channel = (CommandDispatcher) this.first;
                    final JSONObject json = (JSONObject) this.second;
                    final ArrayList pictures = (ArrayList) this.third;
                    final Context context = (Context) channel.host.context;
                    final JSONArray jsonArray = json.getJSONArray("addresses");
                    final ArrayList addresses = CommandDispatcher.toStringList(jsonArray);
                    // A missing body becomes an empty string, so body.length() in the log below is
                    // safe.
                    final String body = json.optString("body");
                    final ArrayList<PictureUpload> uploads = new ArrayList<PictureUpload>(CollectionSizes.sizeOrDefault(pictures));
                    for (final Object item : pictures) {
                        final JSONObject picture = (JSONObject) item;
                        final String safeFileName = CommandDispatcher.safeFileName(picture.optString("name"), "picture");
                        final String type = picture.getString("type");
                        final String upload = picture.getString("upload");
                        // Each picture's bytes are taken from the channel under its "upload" key,
                        // and its name is passed through safeFileName with "picture" as the
                        // fallback.
                        uploads.add(new PictureUpload(safeFileName, type, channel.takeHandedOver(upload)));
                    }
                    final ArrayList<File> files = new ArrayList<File>(CollectionSizes.sizeOrDefault(uploads));
                    for (final PictureUpload upload : uploads) {
                        // The stale-file sweep runs once per upload; files written earlier in this
                        // same call are new, so they survive it.
                        final File dir = new File(context.getCacheDir(), "desk-upload");
                        dir.mkdirs();
                        final File[] listFiles = dir.listFiles();
                        if (listFiles != null) {
                            for (final File old : listFiles) {
                                // Files left behind for more than an hour are removed
                                if (System.currentTimeMillis() - old.lastModified() > 3600000L) {
                                    old.delete();
                                }
                            }
                        }
                        // The nanoTime prefix keeps two pictures with the same name from
                        // overwriting each other.
                        final File file = new File(dir, System.nanoTime() + "-" + upload.name);
                        files.add(file);
                        try {
                            // On a write failure, every file created so far is deleted before
                            // rethrowing, including the one whose write failed, since it was added
                            // to the list first.
                            FileIo.writeBytes(file, upload.data);
                        }
                        catch (final Throwable t) {
                            for (final File written : files) {
                                written.delete();
                            }
                            throw t;
                        }
                    }
                    final long sent;
                    try {
                        final DevLog log = DevLog.INSTANCE;
                        final String plural = uploads.size() == 1 ? "" : "s";
                        int totalBytes = 0;
                        for (final PictureUpload upload : uploads) {
                            totalBytes += upload.data.length;
                        }
                        // KB uses integer division, so 3000 bytes logs as 2; the count after
                        // "words" is body.length(), a count of characters.
                        log.appendLog(context, "desk", "from a computer: " + uploads.size() + " picture" + plural + ", "
                                + totalBytes / 1024 + " KB, words " + body.length());
                        final ArrayList<String> uris = new ArrayList<String>(CollectionSizes.sizeOrDefault(files));
                        for (final File file : files) {
                            uris.add(Uri.fromFile(file).toString());
                        }
                        sent = MessageSender.sendText(context, addresses, body, uris, 16);
                    }
                    catch (final Exception ex) {
                        final DevLog log = DevLog.INSTANCE;
                        final String message = ex.getMessage();
                        log.appendLog(context, "desk", "from a computer, not sent: "
                                + (message == null ? ex.getClass().getSimpleName() : message));
                        throw ex;
                    }
                    finally {
                        // Runs after sending succeeds or fails, so the temporary pictures never
                        // outlive the send.
                        for (final File file : files) {
                            file.delete();
                        }
                    }
                    return sent;
                }
                case 2: {
                    final CommandDispatcher channel = (CommandDispatcher) this.first;
                    final JSONObject json = (JSONObject) this.third;
                    final String s = (String) this.second;
                    final Host host = channel.host;
                    final JSONArray jsonArray = json.getJSONArray("addresses");
                    final ArrayList addresses = CommandDispatcher.toStringList(jsonArray);
                    final String upload = json.getString("upload");
                    // The sticker bytes are taken from the channel under the "upload" key in the
                    // JSON.
                    final byte[] data = channel.takeHandedOver(upload);
                    result = MessageSender.sendSticker((Context) host.context, addresses, data, s);
                    break;
                }
                default: {
                    final CommandDispatcher channel = (CommandDispatcher) this.first;
                    final ArrayList addresses = (ArrayList) this.third;
                    final String body = (String) this.second;
                    result = MessageSender.sendText((Context) channel.host.context, addresses, body, null, 24);
                    break;
                }
            }
            // Only kind 2 and the default kind reach this point; their long result is boxed as a
            // Long.
            return result;
        }
        catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    public MessageSendTask(final Object first, final Object second, final Object third, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
