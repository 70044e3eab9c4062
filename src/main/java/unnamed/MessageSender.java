/*
 * Prepares and sends SMS and MMS for the app: plain texts (with an optional hidden marker),
 * pictures shrunk to the carrier's size limit, stickers, voice notes, and resends of stored MMS
 * rows. Picture work runs loadImageForSend, then rotateByExif, then compressBitmap, and every MMS
 * path ends in sendMmsPdu, which stores the row, hand-encodes the send PDU with a generated SMIL
 * part, writes it to a file and passes it to SmsManager with a result PendingIntent. sendText
 * chooses a route: direct SMS or MMS when the app is the default SMS app, otherwise a bridge
 * request, a notification reply action, a direct SmsManager send or an intent to a fixed messaging
 * package. State is shared through SharedPreferences: "mms" holds per-message try counts and
 * shrink flags, "ui" holds report and detection switches, and "e2e" holds marker and decline
 * records. The instance side implements several unrelated interfaces, and the kind field picks the
 * behaviour of apply, supportsFormat and create.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.altevio.ghostmessaging.MmsResultReceiver;
import com.altevio.ghostmessaging.SmsStatusReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MessageSender implements MediaChunkSource, ComponentFactory, MessageInfoProvider, SampleReader, ProfileDiagnostics, TimeSource, FileAttributeProvider, AiCoreStatus, Transformer {
    public static MessageSender sharedInstance;

    /**
     * Preset instances differ only in kind; kindThree is the one whose supportsFormat answers for
     * metadata types, while the others answer for subtitle types, and none of them takes the
     * kind-19 branch in create.
     */
    public static final MessageSender kindOne = new MessageSender(1);

    public static final MessageSender kindTwo = new MessageSender(2);

    public static final MessageSender kindThree = new MessageSender(3);

    public static final MessageSender kindFive = new MessageSender(5);

    public static final MessageSender kindSix = new MessageSender(6);

    /**
     * Read by the switches in apply, supportsFormat and create; a value that matches no case falls
     * to the default branch.
     */
    public final int kind;

    /**
     * Kind 11 matches no case in any switch, so an instance built this way uses every default
     * branch.
     */
    public MessageSender(Registrar registrar) {
        this.kind = 11;
        new CopyOnWriteArrayList<>();
    }

    /**
     * Returns a ValuePair of JPEG bytes and a one-line summary, or null after
     * RecorderDispatcher.fail when the decode runs out of memory or read permission is gone. The
     * source is opened three or four times: once for its length, once for its bounds, once for
     * pixels, and once more inside rotateByExif for EXIF. The result is kept under maxBytes only
     * as far as compressBitmap manages it.
     */
    public static ValuePair loadImageForSend(Context appContext, Uri sourceUri, int maxBytes) throws IOException {
        ContentResolver resolver = appContext.getContentResolver();
        String mime = null;
        try {
            // The type is used only in the summary and error texts, so a failed lookup is ignored
            // and a placeholder wording is put in its place.
            mime = resolver.getType(sourceUri);
        } catch (Exception ignored) {
        }
        if (mime == null) {
            mime = "a kind Android didn't name";
        }

        Long byteCount;
        try {
            // The length serves only the summary; a missing descriptor, a failure, or a length of
            // zero or less leaves byteCount null, and the KB figure is then left out.
            AssetFileDescriptor fd = resolver.openAssetFileDescriptor(sourceUri, "r");
            if (fd != null) {
                long len;
                try {
                    len = fd.getLength();
                } catch (Throwable th) {
                    CloseHelper.closeFinally(fd, th);
                    throw th;
                }
                fd.close();
                byteCount = len > 0 ? len : null;
            } else {
                byteCount = null;
            }
        } catch (Exception e) {
            byteCount = null;
        }

        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; it
            // consumes the stream, which is why a second stream is opened for the real decode.
            bounds.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(sourceUri);
            if (in == null) {
                throw new IllegalStateException("Android wouldn't open it");
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } catch (Throwable th) {
                CloseHelper.closeFinally(in, th);
                throw th;
            }
            in.close();

            // Zero or negative dimensions mean BitmapFactory could not read the data as an image,
            // so the send stops here with the type in the message.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IllegalStateException("this phone can't read it as a picture: ".concat(mime));
            }
            int sample = 1;
            // Doubles the sample size until the longest side divided by it is at most 2048. For
            // 4032x3024: 4032/1 is above 2048, and 4032/2 = 2016 is not, so sample = 2 and the
            // decode yields about 2016x1512.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 2048) {
                sample *= 2;
            }
            InputStream stream2 = resolver.openInputStream(sourceUri);
            if (stream2 != null) {
                Bitmap decoded;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sample;
                    // Decoding straight to ARGB_8888 saves compressBitmap a conversion copy later.
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    decoded = BitmapFactory.decodeStream(stream2, null, opts);
                } catch (Throwable th) {
                    CloseHelper.closeFinally(stream2, th);
                    throw th;
                }
                stream2.close();

                if (decoded != null) {
                    // Rotation happens before compression, so the size budget is applied to the
                    // upright picture.
                    Bitmap rotated = rotateByExif(appContext, sourceUri, decoded);
                    ValuePair result = compressBitmap(rotated, maxBytes);
                    byte[] resultBytes = (byte[]) result.first;
                    String resultInfo = (String) result.second;

                    // Produces, for example, "4032x3024 2350 KB image/jpeg -> 1600x1200 q85 210
                    // KB": the original bounds, the optional source size, the type, and then
                    // compressBitmap's own note.
                    String summary = bounds.outWidth + "x" + bounds.outHeight + " "
                            + (byteCount != null ? (byteCount / 1024L) + " KB " : "")
                            + mime + " -> " + resultInfo;
                    return new ValuePair(resultBytes, summary);
                }
            }
            // Reached when the second stream could not be opened or the full decode returned null.
            throw new IllegalStateException("it couldn't be decoded: " + mime);
        } catch (OutOfMemoryError e) {
            RecorderDispatcher.fail("it is too large for this phone to shrink");
            return null;
        } catch (SecurityException e) {
            RecorderDispatcher.fail("Android no longer lets this app read it; choose it again");
            return null;
        }
    }

    public static long resendMms(Context appContext, long threadId, String whoToSave, int flags) throws IOException {
        if ((flags & 4) != 0) {
            whoToSave = null;
        }
        boolean remember = (flags & 8) == 0;
        ArchiveStore repo = new ArchiveStore(appContext);
        Uri uri = Uri.parse("content://mms/" + threadId);
        // The conversation the stored row belongs to; the new row is inserted into the same
        // thread.
        long localThreadId = repo.threadIdOf(uri);

        List addresses = new ArrayList();
        // Null addresses are dropped here and blank ones in the next loop, so cleanAddresses holds
        // only usable addresses in stored order.
        for (Object rowObj : (Iterable) repo.recipientsOf(localThreadId)) {
            Map row = (Map) rowObj;
            String addr = (String) row.get("address");
            if (addr != null) {
                addresses.add(addr);
            }
        }
        List cleanAddresses = new ArrayList();
        for (Object obj : addresses) {
            String address = (String) obj;
            if (!TextUtils2.isBlank(address)) {
                cleanAddresses.add(obj);
            }
        }
        if (cleanAddresses.isEmpty()) {
            Log2.error("No one to send to");
            return 0L;
        } else {
            List parts = new ArrayList();
            // Columns are read by position: 0 _id, 1 ct, 2 text, 3 name, 4 cl, 5 cid. Ordering by
            // seq keeps the parts in their original order.
            Cursor partCursor = repo.resolver.query(
                    Uri.parse("content://mms/part"),
                    new String[]{"_id", "ct", "text", "name", "cl", "cid", "_data"},
                    "mid = ?", new String[]{String.valueOf(threadId)}, "seq ASC");
            if (partCursor != null) {
                try {
                    while (partCursor.moveToNext()) {
                        String ct = partCursor.getString(1);
                        if (ct == null) {
                            ct = "";
                        }
                        String mime = ct.toLowerCase(Locale.ROOT);
                        // A part with no content type cannot be described in the new PDU, so it is
                        // skipped.
                        if (mime.length() == 0) {
                            continue;
                        }
                        byte[] bytes;
                        // Inline text is taken from the text column; any other part is read by its
                        // _id through readMmsPart, and a null result drops that part.
                        if (mime.equals("text/plain") && partCursor.getString(2) != null) {
                            String text = partCursor.getString(2);
                            bytes = text.getBytes(Charsets.UTF_8);
                        } else {
                            bytes = repo.readMmsPart(partCursor.getLong(0));
                            if (bytes == null) {
                                continue;
                            }
                        }
                        // The file name prefers cl and falls back to name, while name prefers
                        // itself and falls back to the file name; both stay null when neither
                        // column has a value.
                        String filename = partCursor.getString(4);
                        if (filename == null) {
                            filename = partCursor.getString(3);
                        }
                        String name = partCursor.getString(3);
                        if (name == null) {
                            name = filename;
                        }
                        String cid = partCursor.getString(5);
                        // Angle brackets are removed because sendMmsPdu wraps every Content-ID in
                        // them again; "<image0>" becomes "image0".
                        String contentId = cid != null ? TextUtils2.removeSurrounding(cid, '<', '>') : null;
                        parts.add(new MmsPart(mime, bytes, name, filename, contentId, 4));
                    }
                } catch (Throwable th) {
                    CloseHelper.closeFinally(partCursor, th);
                    throw th;
                }
                partCursor.close();
            }

            String text;
            // With no replacement text, the body becomes the stored text parts joined by newlines;
            // these text parts are left out of the media list below.
            if (whoToSave == null) {
                List words = new ArrayList();
                for (Object part2 : parts) {
                    MmsPart part = (MmsPart) part2;
                    if (part.isText()) {
                        words.add(part2);
                    }
                }
                text = CollectionUtils.joinToString(words, "\n", null, null, new ByteTransform(17), 30);
            } else {
                text = whoToSave;
            }

            // The SMIL part is dropped along with the text parts because sendMmsPdu generates a
            // new layout for whatever parts it receives.
            List nonTextParts = new ArrayList();
            for (Object part2 : parts) {
                MmsPart part = (MmsPart) part2;
                if (!part.isText() && !Checks.areEqual(part.contentType, "application/smil")) {
                    nonTextParts.add(part2);
                }
            }

            SharedPreferences prefs = appContext.getSharedPreferences("mms", 0);
            // A "small:<id>" flag set for this message makes the resend recompress its pictures.
            boolean shrink = prefs.getBoolean("small:" + threadId, false);

            int nextTry;
            if (remember) {
                // With counting on, the stored "tries:<id>" count plus one is used; a message with
                // no record starts at 1 and so resends as try 2. sendMmsPdu stores this number
                // under the new row's id.
                nextTry = appContext.getSharedPreferences("mms", 0).getInt("tries:" + threadId, 1) + 1;
            } else {
                nextTry = 1;
            }

            List toSend;
            if (shrink) {
                int imageCount = 0;
                if (!nonTextParts.isEmpty()) {
                    for (Object nonTextPart : nonTextParts) {
                        MmsPart part = (MmsPart) nonTextPart;
                        // Files whose base name starts with "ghost-sticker" (the names sendSticker
                        // gives) are not counted and, below, are not recompressed.
                        if (PrefixUtils.startsWith(part.contentType, "image/", false)) {
                            String filename = part.name;
                            String base = filename != null ? TextUtils2.substringAfterLast(filename, '/', filename) : null;
                            if (base == null || !PrefixUtils.startsWith(base, "ghost-sticker", false)) {
                                imageCount++;
                                if (imageCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                        }
                    }
                }
                // The fixed total is split evenly among the counted pictures: with 3 of them each
                // gets 286720 / 3 = 95573 bytes; with none, the divisor is 1.
                int perImageBudget = 286720 / (imageCount >= 1 ? imageCount : 1);

                List shrunk = new ArrayList(CapacityUtil.sizeOrDefault(nonTextParts));
                for (Object part2 : nonTextParts) {
                    MmsPart part = (MmsPart) part2;
                    String type = part.contentType;
                    byte[] data = part.data;
                    if (PrefixUtils.startsWith(type, "image/", false)) {
                        String name = part.name;
                        String base = name != null ? TextUtils2.substringAfterLast(name, '/', name) : null;
                        if (base == null || !PrefixUtils.startsWith(base, "ghost-sticker", false)) {
                            try {
                                // A picture that fails to decode or compress is caught below and
                                // kept in the list as it was.
                                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                if (bmp == null) {
                                    throw new IllegalStateException("it couldn't be decoded");
                                }

                                ValuePair jpegResult = compressBitmap(bmp, perImageBudget);
                                byte[] jpeg = (byte[]) jpegResult.first;
                                String jpegReason = (String) jpegResult.second;
                                DevLog.INSTANCE.appendLog(appContext, "mms", "a picture made smaller to send again: "
                                        + (data.length / 1024) + " KB -> " + jpegReason);

                                // The replacement is always JPEG, so the content type changes
                                // while the name, location and content id stay the same.
                                part = new MmsPart("image/jpeg", jpeg, part.name, part.fileName, part.contentId, 4);
                            } catch (Throwable th) {
                                // the picture goes out unchanged when it can't be made smaller
                            }
                        }
                    }
                    shrunk.add(part);
                }
                toSend = shrunk;
            } else {
                toSend = nonTextParts;
            }

            // The old row and its status are removed before the new row is built; from here on,
            // the message exists only as the row that sendMmsPdu inserts.
            repo.deleteMessage(threadId, "mms");
            MmsManager.clearStatus(appContext, uri);

            // The label appears only in sendMmsPdu's log line: a try number when counting,
            // otherwise "again, smaller" or "again".
            String reason = remember ? StringUtils.appendNumber(nextTry, "try ") : shrink ? "again, smaller" : "again";
            // No media paths are passed, so sendMmsPdu does no image loading; the already prepared
            // parts go in as prebuilt parts and keep their place before the text part.
            sendMmsPdu(appContext, repo, localThreadId, cleanAddresses, text, ListUtils.EMPTY, toSend, reason, nextTry);

            long ackId = localThreadId;
            Clock.ackAfter(ackId);
            return localThreadId;
        }
    }

    /**
     * Returns a new bitmap turned to match the EXIF orientation read from a fresh stream of
     * sourceUri, or the input bitmap when the tag is absent, unsupported or unreadable. Only
     * values 6, 3 and 8 are handled (90, 180 and 270 degrees), so mirrored orientations come back
     * unturned.
     */
    public static Bitmap rotateByExif(Context appContext, Uri sourceUri, Bitmap bitmap) {
        ExifInterface exif;
        try {
            InputStream in = appContext.getContentResolver().openInputStream(sourceUri);
            if (in != null) {
                try {
                    exif = new ExifInterface(in);
                } catch (Throwable th) {
                    CloseHelper.closeFinally(in, th);
                    throw th;
                }
                in.close();
            } else {
                exif = null;
            }
        } catch (Exception e) {
            // If the stream cannot be opened or EXIF parsing throws, the picture is returned
            // unturned rather than failing the send.
            return bitmap;
        }

        try {
            Integer orientation = exif != null ? exif.getAttributeInt("Orientation", 1) : null;

            float degrees;
            if (orientation != null && orientation.intValue() == 6) {
                degrees = 90.0f;
            } else if (orientation != null && orientation.intValue() == 3) {
                degrees = 180.0f;
            } else {
                degrees = orientation != null && orientation.intValue() == 8 ? 270.0f : 0.0f;
            }

            if (degrees != 0.0f) {
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // Rotation by 90 or 270 swaps the output's width and height; the true argument
                // asks for filtered resampling.
                return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
            }
        } catch (Exception e) {
            // the picture is kept as it was
        }
        return bitmap;
    }

    /**
     * Recipients are trimmed, blanks dropped and duplicates removed in first-seen order; any
     * address starting with "@" aborts the whole send with 0. Flag bit 8 drops the media. As the
     * default SMS app, a single recipient with no media is sent as SMS and anything else as MMS.
     * Otherwise the routes are tried in order: bridge, notification reply action, direct SMS, then
     * an intent. Returns the thread id, 0 on rejection, or -1 when the route yields none.
     */
    public static long sendText(Context appContext, List recipients, String textBody, List mediaPaths, int flags) {
        if ((flags & 8) != 0) {
            mediaPaths = ListUtils.EMPTY;
        }

        // When this is true (bit 16 clear), the single-recipient SMS path skips both encryption
        // and the hidden marker.
        boolean isMms = (flags & 16) == 0;

        ArchiveStore repo = new ArchiveStore(appContext);

        List cleaned = new ArrayList(CapacityUtil.sizeOrDefault(recipients));
        for (Object recipient : recipients) {
            cleaned.add(TextUtils2.trim((String) recipient).toString());
        }

        List realRecipients = new ArrayList();
        for (Object address : cleaned) {
            String s = (String) address;
            if (s.length() > 0) {
                realRecipients.add(address);
            }
        }

        // The LinkedHashSet keeps first occurrences in order: [" 555 ", "555", ""] is trimmed to
        // ["555", "555", ""], filtered to ["555", "555"], and deduplicated to ["555"].
        List distinct = CollectionUtils.toList(new LinkedHashSet(realRecipients));
        if (distinct.isEmpty()) {
            Log2.error("No one to send to");
            return 0L;
        }
        for (Object address : distinct) {
            // A username has no phone number, so one such entry rejects the send for every
            // recipient.
            if (PrefixUtils.startsWith((String) address, "@", false)) {
                Log2.error("A friend by username has no number to text");
                return 0L;
            }
        }

        long threadId;
        if (NotificationBridge.isDefaultSmsApp(appContext)) {
            threadId = repo.getOrCreateThreadId(distinct);
            if (distinct.size() == 1 && mediaPaths.isEmpty()) {
                String finalText;
                // E2eStore.encryptMessage is not called when isMms is set, and a null return from
                // it (no usable session) falls back to the plain text.
                if (isMms || (finalText = E2eStore.INSTANCE.encryptMessage(appContext, (String) distinct.get(0), textBody)) == null) {
                    finalText = textBody;
                }

                // an invisible marker is added once a day to plain texts when it doesn't cost another SMS part
                mark:
                if (!isMms && finalText.equals(textBody)) {
                    // Trailing whitespace is stripped only to look at the last visible character;
                    // the text sent keeps it. Blank text gets no marker. Text already holding
                    // "ghost:" or ending in one of HiddenMarker.endChars gets none either.
                    int end = finalText.length() - 1;
                    CharSequence trimmed = "";
                    while (end >= 0) {
                        if (!CharUtils.isWhitespace(finalText.charAt(end))) {
                            trimmed = finalText.subSequence(0, end + 1);
                            break;
                        }
                        end--;
                    }
                    String trimmedText = trimmed.toString();
                    boolean isPlaintext;
                    if (trimmedText.length() == 0 || TextUtils2.containsText(finalText, "ghost:", false)) {
                        isPlaintext = false;
                    } else {
                        isPlaintext = !HiddenMarker.endChars.contains(trimmedText.charAt(trimmedText.length() - 1));
                    }
                    if (isPlaintext) {
                        String address = (String) distinct.get(0);
                        // The marker is only considered when the "ui" switch e2e_detect is not
                        // "off" and this peer's normalized address has no "declined:" record.
                        if (!Checks.areEqual(appContext.getSharedPreferences("ui", 0).getString("e2e_detect", "on"), "off")
                                && !appContext.getApplicationContext().getSharedPreferences("e2e", 0)
                                .getBoolean("declined:".concat(E2eStore.normalizeAddress(address)), false)) {
                            JSONObject session = E2eStore.loadPeer(appContext, address);
                            String state;
                            // A missing session or a missing state counts as "none"; a peer with
                            // any other state gets no marker.
                            if (session == null || (state = session.optString("state", "none")) == null) {
                                state = "none";
                            }
                            // Allows at most one marker per normalized address per 86400000 ms (24
                            // hours): last marked at T, a send at T + 23 hours gives 82800000,
                            // which is below the limit, so no marker is added.
                            if (state.equals("none") && System.currentTimeMillis()
                                    - appContext.getApplicationContext().getSharedPreferences("e2e", 0)
                                    .getLong("marked:".concat(E2eStore.normalizeAddress(address)), 0L) >= 86400000L) {
                                String marked = HiddenMarker.isPresent(finalText) ? finalText : finalText.concat("\u200b\u200c\u200b");
                                try {
                                    // Index 0 of calculateLength is the number of SMS parts. When
                                    // the marked text would need more parts than the plain one, or
                                    // the calculation throws, the marker and its timestamp are
                                    // both skipped.
                                    if (SmsMessage.calculateLength(finalText, false)[0]
                                            != SmsMessage.calculateLength(marked, false)[0]) {
                                        break mark;
                                    }
                                } catch (Exception e) {
                                    break mark;
                                }
                                if (!HiddenMarker.isPresent(finalText)) {
                                    finalText = finalText.concat("\u200b\u200c\u200b");
                                }
                                // The "marked:" timestamp is written both when the marker is
                                // appended and when the text already carried one, which restarts
                                // the 24-hour window.
                                appContext.getApplicationContext().getSharedPreferences("e2e", 0).edit()
                                        .putLong("marked:".concat(E2eStore.normalizeAddress(address)), System.currentTimeMillis())
                                        .apply();
                            }
                        }
                    }
                }

                String destination = (String) distinct.get(0);
                int subscription = SubscriptionManager.getDefaultSmsSubscriptionId();
                // The outgoing row is stored before anything is sent; its URI is the key that the
                // status receivers get back.
                Uri rawUri = repo.insertOutgoingSms(threadId, destination, finalText, subscription);
                if (rawUri == null) {
                    RecorderDispatcher.fail("Could not save the message");
                    return 0L;
                }

                SmsManager smsManager = SmsManagers.forSubscription(appContext, subscription);
                ArrayList<String> parts = smsManager.divideMessage(finalText);
                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                ArrayList deliveredIntents = new ArrayList();

                int partCount = parts.size();
                for (int i = 0; i < partCount; i++) {
                    // Request codes come from the row URI plus the part index, with base for
                    // "sent" and base + 1 for "delivered", so each part has its own
                    // PendingIntents. Only the last part uses the final actions; the others use
                    // the _PART actions.
                    int base = (rawUri.toString() + i).hashCode();
                    boolean isLast = i == parts.size() - 1;
                    Intent sentIntent = new Intent(appContext, SmsStatusReceiver.class);
                    sentIntent.setAction(isLast ? "ghost.SMS_SENT" : "ghost.SMS_SENT_PART");
                    sentIntent.setData(rawUri);
                    sentIntents.add(PendingIntent.getBroadcast(appContext, base, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
                    Intent deliveredIntent = new Intent(appContext, SmsStatusReceiver.class);
                    deliveredIntent.setAction(isLast ? "ghost.SMS_DELIVERED" : "ghost.SMS_DELIVERED_PART");
                    deliveredIntent.setData(rawUri);
                    deliveredIntents.add(PendingIntent.getBroadcast(appContext, base + 1, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
                }

                try {
                    // When delivery_reports is "off", null is passed in place of delivery intents,
                    // so no delivery callback is requested.
                    boolean reportsOff = Checks.areEqual(appContext.getSharedPreferences("ui", 0).getString("delivery_reports", "on"), "off");
                    if (parts.size() == 1) {
                        smsManager.sendTextMessage(destination, null, finalText, sentIntents.get(0), !reportsOff ? (PendingIntent) deliveredIntents.get(0) : null);
                    } else {
                        ArrayList delivered = !reportsOff ? deliveredIntents : null;
                        smsManager.sendMultipartTextMessage(destination, null, parts, sentIntents, delivered);
                    }
                } catch (Exception e) {
                    Log.e("GhostMessaging", "send failed", e);
                    repo.markSmsResult(rawUri, 5, 0);
                }
            } else {
                // Flags 448 include bit 64, so sendMmsParts replaces the null prebuilt list with
                // an empty one before sendMmsPdu copies it.
                sendMmsParts(appContext, repo, threadId, distinct, textBody, mediaPaths, null, 448);
            }
        } else {
            // When the app is not the default SMS app, it cannot write the provider; the
            // conversation found here decides which of the routes below are possible.
            ThreadRecord conversation = NotificationBridge.findConversation(MessageDatabase.lock.getDatabase(appContext), distinct);
            done:
            {
                // The bridge route applies only when the bridge is connected and knows this
                // conversation id; on success the method returns the conversation's thread id
                // without trying the other routes.
                if (conversation != null && GoogleMessagesBridge.connected && GoogleMessagesBridge.threadIds.containsKey(conversation.conversationId)) {
                    String conv = conversation.conversationId;
                    List attachments = new ArrayList();
                    for (Object slotObj : mediaPaths) {
                        String slot = (String) slotObj;
                        String localPath;
                        try {
                            // A slot starting with "/" is a file path used in place; anything else
                            // is taken as a content URI and copied into cache/gmsend. An exception
                            // drops only that attachment.
                            if (PrefixUtils.startsWith(slot, "/", false)) {
                                localPath = slot;
                            } else {
                                File dir = new File(appContext.getCacheDir(), "gmsend");
                                dir.mkdirs();
                                // Masking with 0xffffffffL gives the hash as an unsigned number,
                                // so a hash of -1 gives the name "<millis>-4294967295" with no
                                // minus sign.
                                String copyName = System.currentTimeMillis() + "-" + String.valueOf(slot.hashCode() & 0xffffffffL);
                                File copy = new File(dir, copyName);
                                InputStream in = appContext.getContentResolver().openInputStream(Uri.parse(slot));
                                if (in != null) {
                                    try {
                                        FileOutputStream out = new FileOutputStream(copy);
                                        try {
                                            StreamUtil.copy(in, out, 8192);
                                        } catch (Throwable th) {
                                            CloseHelper.closeFinally(out, th);
                                            throw th;
                                        }
                                        out.close();
                                    } catch (Throwable th) {
                                        CloseHelper.closeFinally(in, th);
                                        throw th;
                                    }
                                    in.close();
                                }
                                localPath = copy.getAbsolutePath();
                            }
                        } catch (Exception e) {
                            localPath = null;
                        }

                        if (localPath != null) {
                            // The type comes from the file extension for paths and from the
                            // resolver for URIs; it may stay null and is sent that way.
                            String mime = null;
                            try {
                                if (PrefixUtils.startsWith(slot, "/", false)) {
                                    MimeTypeMap singleton = MimeTypeMap.getSingleton();
                                    String extension = FileIo.extension(new File(slot)).toLowerCase(Locale.ROOT);
                                    mime = singleton.getMimeTypeFromExtension(extension);
                                } else {
                                    mime = appContext.getContentResolver().getType(Uri.parse(slot));
                                }
                            } catch (Exception e) {
                                // sent without a type
                            }
                            String name;
                            // The display name comes from the file name for paths and from
                            // _display_name for URIs; a lookup that fails or finds no row leaves
                            // it null.
                            try {
                                if (PrefixUtils.startsWith(slot, "/", false)) {
                                    name = new File(slot).getName();
                                } else {
                                    Cursor cursor = appContext.getContentResolver()
                                            .query(Uri.parse(slot), new String[]{"_display_name"}, null, null, null);
                                    if (cursor != null) {
                                        try {
                                            name = cursor.moveToFirst() ? cursor.getString(0) : null;
                                        } catch (Throwable th) {
                                            CloseHelper.closeFinally(cursor, th);
                                            throw th;
                                        }
                                        cursor.close();
                                    } else {
                                        name = null;
                                    }
                                }
                            } catch (Exception e) {
                                name = null;
                            }
                            attachments.add(new ValueTriple(localPath, mime, name));
                        }
                    }
                    try {
                        // If no attachment survived, a single text-only "send" request goes out,
                        // even when media had been given.
                        if (attachments.isEmpty()) {
                            Map body = JsonMapper.mapOf(new ValuePair("conv", conv), new ValuePair("text", textBody));
                            GoogleMessagesBridge.sendRequestWithDefaults(GoogleMessagesBridge.instance, "send", body, 4);
                        } else {
                            int idx = 0;
                            for (Object obj1 : attachments) {
                                ValueTriple att = (ValueTriple) obj1;
                                String path = (String) att.first;
                                String mime = (String) att.second;
                                String name = (String) att.third;
                                // Each conversation has one queue of pending files; putIfAbsent
                                // makes racing senders share the first list created, and adds are
                                // synchronized on that list.
                                ConcurrentHashMap map = GoogleMessagesBridge.pendingMedia;
                                Object queue = map.get(conv);
                                if (queue == null) {
                                    List fresh = new ArrayList();
                                    queue = map.putIfAbsent(conv, fresh);
                                    if (queue == null) {
                                        queue = fresh;
                                    }
                                }
                                List queued = (List) queue;
                                File file = new File(path);
                                Long timestamp = System.currentTimeMillis();
                                CacheEntry entry = new CacheEntry(file, timestamp);
                                synchronized (queued) {
                                    queued.add(entry);
                                }
                                // The text rides only on the last attachment: with 3 attachments
                                // the texts are "", "" and textBody.
                                String partText = idx == attachments.size() - 1 ? textBody : "";
                                Map payload = JsonMapper.mapOf(new ValuePair("conv", conv),
                                        new ValuePair("path", path),
                                        new ValuePair("mime", mime),
                                        new ValuePair("name", name),
                                        new ValuePair("text", partText));
                                JSONObject json = GoogleMessagesBridge.sendRequest("send_media", payload, 180L);
                                // A blank "media" id is treated as absent; when present, the sent
                                // file is cached under it, with the reply's type replacing the
                                // local guess when the reply gives one.
                                String mediaId = json.optString("media");
                                if (TextUtils2.isBlank(mediaId)) {
                                    mediaId = null;
                                }
                                if (mediaId != null) {
                                    String resolvedMime = json.optString("mime");
                                    if (!TextUtils2.isBlank(resolvedMime)) {
                                        mime = resolvedMime;
                                    }
                                    GoogleMessagesBridge.cacheSentFile(new File(path), mediaId, mime);
                                }
                                idx++;
                            }
                        }
                        threadId = conversation.threadId;
                        break done;
                    } catch (Exception e) {
                        DevLog devLog = DevLog.INSTANCE;
                        Context ctx = GoogleMessagesBridge.appContext;
                        if (ctx == null) {
                            Checks.throwUninitialized("app");
                            throw null;
                        }
                        devLog.appendLog(ctx, "gmweb", "send: " + e.getMessage());
                    }
                }

                // The reply route is used only for text with no media, when a notification reply
                // action is stored for this conversation.
                if (conversation != null && mediaPaths.isEmpty()) {
                    String key = conversation.conversationId;
                    ConcurrentHashMap actions = NotificationBridge.pendingReplies;
                    ReplyAction action = (ReplyAction) actions.get(key);
                    if (action != null) {
                        RemoteInput[] inputs = new RemoteInput[1];
                        RemoteInput input = inputs[0] = action.remoteInput;
                        Intent fillIntent = new Intent();
                        Bundle results = new Bundle();
                        results.putCharSequence(input.getResultKey(), textBody);
                        // The text is placed under the RemoteInput's result key, which is how the
                        // receiving app reads an inline reply from the fill-in intent.
                        RemoteInput.addResultsToIntent(inputs, fillIntent, results);
                        try {
                            action.pendingIntent.send(appContext, 0, fillIntent);
                            MessageDatabase db = MessageDatabase.lock.getDatabase(appContext);
                            long now = System.currentTimeMillis();
                            // After the intent is sent, the reply is also stored in the local
                            // database as an outgoing message stamped with the current time.
                            db.insertMessage(key, new Message2(textBody, now, null, null, true, null, null), null);
                            threadId = conversation.threadId;
                            break done;
                        } catch (PendingIntent.CanceledException e) {
                            // the reply action is gone; it is dropped below
                        }
                        // A cancelled action cannot be used again, so it is removed and the routes
                        // below are tried.
                        actions.remove(key);
                    }
                }

                // Only addresses from which NumberUtils.extractTrailingDigits gets a value count
                // as phone numbers here.
                List phoneAddrs = new ArrayList();
                for (Object address : distinct) {
                    if (NumberUtils.extractTrailingDigits((String) address) != null) {
                        phoneAddrs.add(address);
                    }
                }
                threadId = -1L;
                List targetAddrs = distinct;
                // The direct SMS send needs exactly one address, which must be a phone number, and
                // no media. It passes no sent or delivered intents, so no status comes back for
                // it.
                if (phoneAddrs.size() == 1 && distinct.size() == 1 && mediaPaths.isEmpty()) {
                    SmsManager smsManager = appContext.getSystemService(SmsManager.class);
                    ArrayList<String> parts = smsManager.divideMessage(textBody);
                    if (parts.size() > 1) {
                        smsManager.sendMultipartTextMessage((String) phoneAddrs.get(0), null, parts, null, null);
                    } else {
                        smsManager.sendTextMessage((String) phoneAddrs.get(0), null, textBody, null, null);
                    }
                    try {
                        // The thread id comes from the telephony provider; if that throws, the
                        // stored conversation's thread id is used, and without one the result
                        // stays -1.
                        threadId = Telephony.Threads.getOrCreateThreadId(appContext, SetUtils.setOf(phoneAddrs.get(0)));
                    } catch (Exception e) {
                        if (conversation != null) {
                            threadId = conversation.threadId;
                        }
                    }
                } else {
                    // Intents address only the phone-number entries when there are any; if none
                    // qualify, every address is passed as given.
                    if (!phoneAddrs.isEmpty()) {
                        targetAddrs = phoneAddrs;
                    }
                    Intent intent;
                    if (mediaPaths.isEmpty()) {
                        String joined = CollectionUtils.joinToString(targetAddrs, ";", null, null, new ByteTransform(2), 30);
                        Uri uri = Uri.parse("smsto:".concat(joined));
                        intent = new Intent("android.intent.action.SENDTO", uri).putExtra("sms_body", textBody)
                                .setPackage("com.google.android.apps.messaging").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        List contentUris = new ArrayList(CapacityUtil.sizeOrDefault(mediaPaths));
                        for (Object obj2 : mediaPaths) {
                            String path = (String) obj2;
                            Uri contentUri;
                            // Files are copied into the PDU directory as "share-<name>" and
                            // exposed as content URIs, and the read-permission flag below lets the
                            // receiving app open them.
                            if (!PrefixUtils.startsWith(path, "/", false)) {
                                contentUri = Uri.parse(path);
                            } else {
                                File shareDir = PduFiles.directory(appContext);
                                String fileName = StringUtils.concat("share-", new File(path).getName());
                                File sharedFile = new File(shareDir, fileName);
                                FileIo.copyTo(new File(path), sharedFile, 4);
                                contentUri = PduFiles.contentUri(appContext, sharedFile);
                            }
                            contentUris.add(contentUri);
                        }
                        ArrayList attachments = new ArrayList(contentUris);
                        List mimeTypes = new ArrayList(CapacityUtil.sizeOrDefault(attachments));
                        for (Object obj3 : attachments) {
                            Uri uri = (Uri) obj3;
                            String mime = appContext.getContentResolver().getType(uri);
                            if (mime == null) {
                                mime = "image/*";
                            }
                            mimeTypes.add(mime);
                        }
                        List uniqueMimes = CollectionUtils.toList(new LinkedHashSet(mimeTypes));

                        String shareAction = attachments.size() == 1 ? "android.intent.action.SEND" : "android.intent.action.SEND_MULTIPLE";
                        Intent shareIntent = new Intent(shareAction);
                        String firstMime = (String) CollectionUtils.firstOrNull(uniqueMimes);
                        shareIntent.setType(firstMime != null ? firstMime : "*/*");
                        if (attachments.size() == 1) {
                            shareIntent.putExtra("android.intent.extra.STREAM", (Parcelable) attachments.get(0));
                        } else {
                            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", attachments);
                        }
                        String recipientList = CollectionUtils.joinToString(targetAddrs, ";", null, null, null, 62);
                        intent = shareIntent.putExtra("address", recipientList)
                                .putExtra("sms_body", textBody)
                                .putExtra("android.intent.extra.TEXT", textBody)
                                .setPackage("com.google.android.apps.messaging")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    appContext.startActivity(intent);
                    // Without a stored conversation the intent routes return -1, as set before the
                    // branch.
                    if (conversation != null) {
                        threadId = conversation.threadId;
                    }
                }
            }
        }
        long ackId = threadId;
        Clock.ackAfter(ackId);
        return threadId;
    }

    /**
     * Builds and sends one MMS. Every media path is loaded first, and one failure aborts the send
     * before any row exists. Parts are ordered prebuilt, then pictures, then text. The row is
     * inserted with box 4, then the PDU is written to a file and handed to SmsManager. A null row
     * URI ends with RecorderDispatcher.fail, and checked exceptions leave through sneakyThrow.
     * prebuiltParts must not be null, since it is copied on entry.
     */
    public static void sendMmsPdu(Context appContext, ArchiveStore repo, long localThreadId, List recipients, String textBody, List mediaPaths, List prebuiltParts, String label, int tryCount) {
        try {
            // Determine default SIM subscription ID
            int subId = SubscriptionManager.getDefaultSmsSubscriptionId();

            // Get the SmsManager for that SIM
            SmsManager smsManager = SmsManagers.forSubscription(appContext, subId);

            // Read carrier config values
            BaseBundle carrierConfig;
            try {
                carrierConfig = smsManager.getCarrierConfigValues();
            } catch (Exception throwable) {
                carrierConfig = new Bundle();
            }
            // The carrier limit is clamped to 102400..1048576 bytes with a default of 307200, so a
            // reported 50000 becomes 102400 and 2000000 becomes 1048576.
            int maxMessageSize = RangeCoercer.coerceIn(carrierConfig.getInt("maxMessageSize", 307200), 102400, 1048576);

            List pduParts = new ArrayList(prebuiltParts);

            List mediaSummaries = new ArrayList();

            byte[] textBytes = textBody.getBytes(Charsets.UTF_8);
            // 8 KB is kept for headers and SMIL before the text's UTF-8 bytes are subtracted. With
            // the default 307200 and 100 text bytes, 298908 remain.
            int remaining = maxMessageSize - 8192 - textBytes.length;

            int prebuiltSize = 0;
            for (Object obj : prebuiltParts) {
                prebuiltSize += ((MmsPart) obj).data.length;
            }

            int mediaCount = mediaPaths.size();
            // Prebuilt bytes come off first, and the rest is split evenly: 298908 with no prebuilt
            // parts and 2 pictures gives 149454 each. No pictures divides by 1.
            int budgetPerMediaPart = (remaining - prebuiltSize) / (mediaCount < 1 ? 1 : mediaCount);
            int index = 0;

            for (Object obj : mediaPaths) {
                int position = index + 1;
                if (index < 0) {
                    AddressFormat.throwIndexOverflow();
                    throw null; // index overflow check
                }
                String path = (String) obj;
                ValuePair imgResult;
                try {
                    Uri uri = Uri.parse(path);
                    // A floor of 40960 bytes applies per picture, even when long text or large
                    // prebuilt parts make the computed budget small or negative.
                    int partBudget = budgetPerMediaPart >= 40960 ? budgetPerMediaPart : 40960;
                    imgResult = loadImageForSend(appContext, uri, partBudget);
                } catch (Throwable throwable) {
                    String msg = throwable.getMessage();
                    if (msg == null) {
                        msg = throwable.getClass().getSimpleName();
                    }
                    DevLog.INSTANCE.appendLog(appContext, "mms", "picture " + position + " of " + mediaPaths.size() + " couldn't be made ready: " + msg);
                    RecorderDispatcher.fail("that picture couldn't be read (" + msg + ")");
                    return;
                }

                mediaSummaries.add(imgResult.second);
                byte[] jpeg = (byte[]) imgResult.first;
                // The name, location and content id are all derived from the zero-based index, so
                // picture names do not collide within one message.
                MmsPart imageTextMessage = new MmsPart(
                        "image/jpeg",
                        jpeg,
                        ArgumentReader.join(index, "image", ".jpg"),
                        ArgumentReader.join(index, "image", ".jpg"),
                        StringUtils.appendNumber(index, "image"),
                        4
                );
                pduParts.add(imageTextMessage);

                index = position;
            }

            // Text is added last and only when non-empty; its content id "text0" and location
            // "text0.txt" are what the SMIL text element points at.
            if (textBody.length() > 0) {
                byte[] bytes = textBody.getBytes(Charsets.UTF_8);
                MmsPart textMessage = new MmsPart("text/plain", bytes, null, "text0.txt", "text0", 12);
                pduParts.add(textMessage);
            }

            DevLog debugLog = DevLog.INSTANCE;
            String inText = "";
            // The label only decorates the log line, for example " (again)".
            if (label != null) {
                inText = StringUtils.surround(" (", label, ")");
            }

            int recipientCount = recipients.size();

            // Prebuilt parts are summarized as "type N KB", and the new pictures use the summaries
            // from loadImageForSend.
            ArrayList partSummaries = new ArrayList(CapacityUtil.sizeOrDefault(prebuiltParts));
            for (Object obj : prebuiltParts) {
                MmsPart textMessage = (MmsPart) obj;
                partSummaries.add(textMessage.contentType + " " + (textMessage.data.length / 1024) + " KB");
            }

            List allSummaries = CollectionUtils.plus(mediaSummaries, partSummaries);
            String summaryText = CollectionUtils.joinToString(
                    allSummaries.isEmpty() ? AddressFormat.listOf("no pictures") : allSummaries, "; ", null, null, null, 62);

            // The figure logged as words is the text's length in chars.
            int wordCount = textBody.length();
            int kb = maxMessageSize / 1024;

            String message = "send" + inText + " to " + recipientCount + ": " + summaryText + ", words " + wordCount + ", carrier's limit " + kb + " KB";
            debugLog.appendLog(appContext, "mms", message);

            // The date is stored in seconds; the row is written before the PDU is built, so its
            // URI can become the result intent's data.
            Uri uri = repo.insertMms(4, localThreadId, null, recipients, ListUtils.EMPTY, pduParts,
                    System.currentTimeMillis() / 1000L, null, null, null, subId);

            if (uri != null) {
                boolean readOff = Checks.areEqual(appContext.getSharedPreferences("ui", 0).getString("read_reports", "on"), "off");
                boolean deliveryOff = Checks.areEqual(appContext.getSharedPreferences("ui", 0).getString("delivery_reports", "on"), "off");

                Map contentTypeMap = MmsPduParser.CONTENT_TYPES;

                // Header fields go through the writer, while already encoded byte arrays are
                // written straight to its underlying buffer.
                PduWriter pdu = new PduWriter(13);
                ByteArrayOutputStream buf = (ByteArrayOutputStream) pdu.buffer;

                pdu.writeByte(140);          // X-Mms-Message-Type
                pdu.writeByte(128);          // m-send-req
                pdu.writeByte(152);          // X-Mms-Transaction-Id
                // The transaction id is "T" plus the current time in hexadecimal milliseconds; a
                // time of 1000 ms would give "T3e8".
                pdu.writeText("T" + Long.toHexString(System.currentTimeMillis()));
                pdu.writeByte(141);          // X-Mms-MMS-Version
                pdu.writeByte(146);          // 1.2
                pdu.writeByte(137);          // From
                pdu.writeByte(1);            // value length
                pdu.writeByte(129);          // insert-address token

                for (Object obj : recipients) {
                    String addr = (String) obj;

                    pdu.writeByte(151);      // To

                    // An address without "@" keeps only digits and '+' and gets "/TYPE=PLMN": "+1
                    // (555) 010-0199" becomes "+15550100199/TYPE=PLMN". Addresses with "@" are
                    // written as given.
                    if (!TextUtils2.containsChar(addr, '@')) {
                        StringBuilder numberBuilder = new StringBuilder();
                        int n = addr.length();
                        for (int i = 0; i < n; i++) {
                            char ch = addr.charAt(i);
                            if (Character.isDigit(ch) || ch == '+') {
                                numberBuilder.append(ch);
                            }
                        }
                        addr = numberBuilder.toString().concat("/TYPE=PLMN");
                    }

                    pdu.writeText(addr);
                }

                pdu.writeByte(134);          // X-Mms-Delivery-Report
                pdu.writeByte(!deliveryOff ? 128 : 129); // 128=Yes, 129=No

                pdu.writeByte(144);          // X-Mms-Read-Report
                pdu.writeByte(!readOff ? 128 : 129);

                StringBuilder layoutBuilder = new StringBuilder();
                // Only parts with a file name enter the layout; images and video share the Image
                // region, and text uses the Text region.
                for (Object obj : pduParts) {
                    MmsPart part = (MmsPart) obj;
                    String location = part.fileName;
                    String partContentType = part.contentType;
                    if (location == null) {
                        continue;
                    }

                    if (PrefixUtils.startsWith(partContentType, "image/", false)) {
                        layoutBuilder.append("<img src=\"" + location + "\" region=\"Image\"/>");
                    } else if (PrefixUtils.startsWith(partContentType, "video/", false)) {
                        layoutBuilder.append("<video src=\"" + location + "\" region=\"Image\"/>");
                    } else if (PrefixUtils.startsWith(partContentType, "audio/", false)) {
                        layoutBuilder.append("<audio src=\"" + location + "\"/>");
                    } else if (part.isText()) {
                        layoutBuilder.append("<text src=\"" + location + "\" region=\"Text\"/>");
                    } else {
                        layoutBuilder.append("<ref src=\"" + location + "\"/>");
                    }
                }

                // Every element sits in one par of 5000 ms, shown together, with the top 80% of
                // the screen for media and the bottom 20% for text.
                String smilXml = "<smil><head><layout><root-layout/><region id=\"Image\" fit=\"meet\" top=\"0\" left=\"0\" height=\"80%\" width=\"100%\"/><region id=\"Text\" top=\"80%\" left=\"0\" height=\"20%\" width=\"100%\"/></layout></head><body><par dur=\"5000ms\">"
                        + layoutBuilder
                        + "</par></body></smil>";

                byte[] smilBytes = smilXml.getBytes(Charsets.UTF_8);

                // The SMIL part goes first, matching the start parameter written in the
                // content-type header below.
                List allParts = CollectionUtils.plus(
                        AddressFormat.listOf(new MmsPart("application/smil", smilBytes, null, "smil.xml", "smil", 12)),
                        pduParts
                );

                // multipart/related with type=application/smil and start=<smil>
                PduWriter smilHeader = new PduWriter(13);
                smilHeader.writeByte(179);
                smilHeader.writeByte(137);
                smilHeader.writeText("application/smil");
                smilHeader.writeByte(138);
                smilHeader.writeText("<smil>");

                byte[] headerBytes = ((ByteArrayOutputStream) smilHeader.buffer).toByteArray();

                pdu.writeByte(132);          // Content-Type
                int headerLength = headerBytes.length;
                // A header under 31 bytes takes a single length byte; a longer one takes 31
                // followed by the length as a uintvar, so 20 gives [20] and 40 gives [31, 40].
                if (headerLength < 31) {
                    pdu.writeByte(headerLength);
                } else {
                    pdu.writeByte(31);
                    pdu.writeUintvar(headerLength);
                }
                buf.write(headerBytes);

                // The part count as a uintvar comes first, and then each part follows as header
                // length, data length, header bytes and data bytes.
                pdu.writeUintvar(allParts.size());

                for (Object obj : allParts) {
                    MmsPart part = (MmsPart) obj;

                    PduWriter innerHeader = new PduWriter(13);
                    ByteArrayOutputStream innerHeaderStream = (ByteArrayOutputStream) innerHeader.buffer;

                    PduWriter partHeader = new PduWriter(13);

                    String mimeType = part.contentType;
                    byte[] contentData = part.data;
                    String contentLocation = part.fileName;
                    String partName = part.name;

                    // Reverse lookup in CONTENT_TYPES: the first key whose value equals the type
                    // is used; with a match the code goes out as one byte with the high bit set
                    // (0x1E becomes 0x9E), otherwise the type goes out as text.
                    Iterator iter = contentTypeMap.entrySet().iterator();
                    Map.Entry contentTypeEntry = null;
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        if (Checks.areEqual(entry.getValue(), mimeType)) {
                            contentTypeEntry = entry;
                            break;
                        }
                    }
                    Integer contentTypeCode = contentTypeEntry != null ? (Integer) contentTypeEntry.getKey() : null;

                    if (contentTypeCode != null) {
                        partHeader.writeByte(contentTypeCode.intValue() | 0x80);
                    } else {
                        partHeader.writeText(mimeType);
                    }

                    // Text parts, the SMIL part among them, carry a charset parameter matching the
                    // UTF-8 encoding used for them.
                    if (PrefixUtils.startsWith(mimeType, "text/", false)) {
                        partHeader.writeByte(129);   // charset parameter
                        partHeader.writeByte(234);   // UTF-8
                    }

                    if (partName != null) {
                        partHeader.writeByte(133);   // name parameter
                        partHeader.writeText(partName);
                    }

                    byte[] partHeaderBytes = ((ByteArrayOutputStream) partHeader.buffer).toByteArray();

                    // The part header's length is encoded by the same under-31 rule as the message
                    // content type.
                    int partHeaderLength = partHeaderBytes.length;
                    if (partHeaderLength < 31) {
                        innerHeader.writeByte(partHeaderLength);
                    } else {
                        innerHeader.writeByte(31);
                        innerHeader.writeUintvar(partHeaderLength);
                    }
                    innerHeaderStream.write(partHeaderBytes);

                    String contentId = part.contentId;
                    // The content id falls back to the location and then to "part", and is sent
                    // wrapped as "<id>"; the location falls back to that id, so neither is ever
                    // left empty.
                    if (contentId == null) {
                        if (contentLocation == null) {
                            contentId = "part";
                        } else {
                            contentId = contentLocation;
                        }
                    }

                    innerHeader.writeByte(192);  // Content-ID
                    innerHeader.writeByte(34);   // quoted string
                    innerHeaderStream.write(("<" + contentId + ">").getBytes(Charsets.UTF_8));
                    innerHeader.writeByte(0);

                    innerHeader.writeByte(142);  // Content-Location
                    if (contentLocation == null) {
                        contentLocation = contentId;
                    }
                    innerHeader.writeText(contentLocation);

                    byte[] innerHeaderBytes = innerHeaderStream.toByteArray();

                    // Both lengths are written before either block, as the multipart body layout
                    // requires.
                    pdu.writeUintvar(innerHeaderBytes.length);
                    pdu.writeUintvar(contentData.length);

                    buf.write(innerHeaderBytes);
                    buf.write(contentData);
                }

                byte[] pduBytes = buf.toByteArray();

                File fileDir = PduFiles.directory(appContext);
                // A nanoTime file name keeps files from sends close together apart within this
                // directory.
                String fileName = "send-" + System.nanoTime() + ".pdu";
                File pduFile = new File(fileDir, fileName);

                FileIo.writeBytes(pduFile, pduBytes);

                Uri pduUri = PduFiles.contentUri(appContext, pduFile);

                // The request code comes from the row URI, and FLAG_UPDATE_CURRENT replaces the
                // extras of a matching earlier intent, so a row's pending result carries its
                // latest PDU path.
                int requestCode = uri.hashCode();

                Intent intent = new Intent(appContext, MmsResultReceiver.class);
                intent.setAction("ghost.MMS_SENT");
                intent.setData(uri);
                intent.putExtra("file", pduFile.getAbsolutePath());

                PendingIntent broadcast = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                MmsManager.clearStatus(appContext, uri);

                // The try count is stored under the new row's id, which is the key resendMms reads
                // the next time this message is resent.
                appContext.getSharedPreferences("mms", 0).edit().putInt("tries:" + uri.getLastPathSegment(), tryCount).apply();

                try {
                    smsManager.sendMultimediaMessage(appContext, pduUri, null, null, broadcast);
                } catch (Exception e) {
                    Log.e("GhostMessaging", "mms send failed", e);
                    repo.setMessageBox(uri, 5);

                    String errorMessage = e.getMessage();
                    String errorText = StringUtils.surround("Android wouldn't take it (", errorMessage == null ? e.getClass().getSimpleName() : errorMessage, ")");
                    DevLog.INSTANCE.appendLog(appContext, "mms", "not sent: ".concat(errorText));

                    MmsManager.setFailureReason(appContext, uri, errorText, false);

                    int kb1 = pduBytes.length / 1024;
                    StringBuilder reasonBuilder = new StringBuilder(errorText);
                    reasonBuilder.append(", ").append(kb1).append(" KB");

                    MmsManager.saveLastAttempt(appContext, "send", false, reasonBuilder.toString());

                    pduFile.delete();
                }
                return;
            }
            RecorderDispatcher.fail("Could not save the message");
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Flag bit 64 discards prebuiltParts. Flags 384 (bits 256 and 128) keep them, while 448 adds
     * bit 64 and drops them. No label is passed, and the try count is 1.
     */
    public static void sendMmsParts(Context appContext, ArchiveStore repo, long localThreadId, List recipients, String textBody, List mediaPaths, List prebuiltParts, int flags) {
        sendMmsPdu(appContext, repo, localThreadId, recipients, textBody, mediaPaths,
                (flags & 64) != 0 ? ListUtils.EMPTY : prebuiltParts, null, 1);
    }

    /**
     * Recipients are cleaned as in sendText, without the "@" check. An animated PNG that fits is
     * sent byte for byte; anything else is decoded and re-encoded as PNG, scaling down until it
     * fits. The file name starts with "ghost-sticker-", which makes resendMms skip it when
     * shrinking. Returns the thread id, or 0 when nobody remains or the image cannot be decoded.
     */
    public static long sendSticker(Context appContext, List recipients, byte[] pngBytes, String displayName) throws IOException {
        ArchiveStore repo = new ArchiveStore(appContext);

        List cleanedRecipients = new ArrayList(CapacityUtil.sizeOrDefault(recipients));
        for (Object recipient : recipients) {
            cleanedRecipients.add(TextUtils2.trim((String) recipient).toString());
        }

        List nonEmptyRecipients = new ArrayList();
        for (Object recipient : cleanedRecipients) {
            if (((String) recipient).length() > 0) {
                nonEmptyRecipients.add(recipient);
            }
        }

        List destinations = CollectionUtils.toList(new LinkedHashSet(nonEmptyRecipients));
        if (destinations.isEmpty()) {
            Log2.error("No one to send to");
            return 0L;
        } else {
            long threadId = repo.getOrCreateThreadId(destinations);

            int subId = SubscriptionManager.getDefaultSmsSubscriptionId();
            BaseBundle carrierConfig;
            try {
                carrierConfig = SmsManagers.forSubscription(appContext, subId).getCarrierConfigValues();
            } catch (Exception e) {
                carrierConfig = new Bundle();
            }
            // Only a lower bound of 102400 is applied here; there is no upper clamp as in
            // sendMmsPdu, and 8 KB is then kept for headers.
            int maxMessageSize = carrierConfig.getInt("maxMessageSize", 307200);
            if (maxMessageSize < 102400) {
                maxMessageSize = 102400;
            }
            int maxSize = maxMessageSize - 8192;

            byte[] sig = {-119, 80, 78, 71};
            byte[] finalBytes = null;
            // Only data of at least 64 bytes whose first four bytes equal sig has its chunks
            // walked; other data goes straight to re-encoding.
            if (pngBytes.length >= 64 && Arrays.equals(ByteUtils.copyRangeBytes(pngBytes, 0, 4), sig)) {
                int chunkLength;
                // The walk starts after the 8-byte PNG signature, reading each chunk's big-endian
                // length and 4-letter type. It stops at acTL, at the first IDAT or IEND, or on a
                // negative length, since animation control must come before image data.
                for (int pos = 8; pos + 8 <= pngBytes.length; pos += chunkLength) {
                    chunkLength = (pngBytes[pos] & 0xff) << 24 | (pngBytes[pos + 1] & 0xff) << 16
                            | (pngBytes[pos + 2] & 0xff) << 8 | pngBytes[pos + 3] & 0xff;
                    String chunkType = new String(pngBytes, pos + 4, 4, Charsets.US_ASCII);
                    if (chunkType.equals("acTL")) {
                        // an animated PNG that fits is sent as it is
                        if (pngBytes.length <= maxSize) {
                            finalBytes = pngBytes;
                        }
                        break;
                    }
                    if (chunkType.equals("IDAT") || chunkType.equals("IEND") || chunkLength < 0) {
                        break;
                    }
                    // Each step covers the length, type and CRC fields (12 bytes) plus the data:
                    // an IHDR with length 13 moves pos from 8 to 33.
                    chunkLength += 12;
                }
            }

            if (finalBytes == null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length);

                if (bitmap == null) {
                    RecorderDispatcher.fail("That sticker could not be read");
                    return 0L;
                }

                byte[] out;
                while (true) {
                    ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
                    out = pngOut.toByteArray();

                    // Each failed round scales to 80% until the PNG fits or the width drops under
                    // 160. A 512-wide sticker goes 409, 327, 261, 208, 166, 132, and the 132-wide
                    // result is used even if still too large.
                    if (out.length <= maxSize || bitmap.getWidth() < 160) {
                        break;
                    }
                    bitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (int) ((double) bitmap.getWidth() * 0.8),
                            (int) ((double) bitmap.getHeight() * 0.8),
                            true
                    );
                }
                finalBytes = out;
            }

            // Only ASCII letters, digits and '-' are kept, up to 40 characters, and an empty
            // result becomes "sticker": "Happy Cat!" gives "ghost-sticker-HappyCat.png".
            StringBuilder slugBuilder = new StringBuilder();
            int n = displayName.length();
            for (int i = 0; i < n; i++) {
                char ch = displayName.charAt(i);
                if (('a' <= ch && ch < '{') ||
                        ('A' <= ch && ch < '[') ||
                        ('0' <= ch && ch < ':') ||
                        ch == '-') {
                    slugBuilder.append(ch);
                }
            }
            String slug = TextUtils2.take(40, slugBuilder.toString());

            String fileBase = slug.length() == 0 ? "sticker" : slug;
            String filename = StringUtils.surround("ghost-sticker-", fileBase, ".png");

            List parts = AddressFormat.listOf(new MmsPart("image/png", finalBytes, filename, filename, "sticker", 4));

            // No text and no media paths go in; the sticker arrives as the single prebuilt part,
            // kept because flags 384 leave bit 64 clear.
            sendMmsParts(appContext, repo, threadId, destinations, "", ListUtils.EMPTY, parts, 384);

            Clock.ackAfter(threadId);
            return threadId;
        }
    }

    /**
     * Recipients are cleaned as in sendText; the recording goes out as one audio/mp4 part named
     * after the file, with content id "voice". Returns the thread id, or 0 when nobody remains or
     * the file is over the limit.
     */
    public static long sendVoiceNote(Context appContext, List recipients, File audioFile) {
        ArchiveStore repo = new ArchiveStore(appContext);

        List cleanedRecipients = new ArrayList(CapacityUtil.sizeOrDefault(recipients));
        for (Object recipient : recipients) {
            cleanedRecipients.add(TextUtils2.trim((String) recipient).toString());
        }

        List nonEmptyRecipients = new ArrayList();
        for (Object recipient : cleanedRecipients) {
            if (((String) recipient).length() > 0) {
                nonEmptyRecipients.add(recipient);
            }
        }

        List destinations = CollectionUtils.toList(new LinkedHashSet(nonEmptyRecipients));
        if (destinations.isEmpty()) {
            Log2.error("No one to send to");
            return 0L;
        }
        // The whole recording is read into memory. It must fit within getMaxMmsSize, which keeps
        // 8 KB of the clamped carrier limit for headers, 299008 bytes by default.
        byte[] fullAudio = FileIo.readBytes(audioFile);
        if (fullAudio.length <= getMaxMmsSize(appContext)) {
            long threadId = repo.getOrCreateThreadId(destinations);

            // Adding back the 8192 reserved bytes logs the clamped carrier limit itself: the
            // default gives 300 KB.
            String message = "voice message: " + fullAudio.length / 1024 + " KB audio/mp4, the carrier's limit "
                    + (getMaxMmsSize(appContext) + 8192L) / 1024L + " KB";
            DevLog.INSTANCE.appendLog(appContext, "mms", message);

            List parts = AddressFormat.listOf(
                    new MmsPart(
                            "audio/mp4",
                            fullAudio,
                            audioFile.getName(),
                            audioFile.getName(),
                            "voice",
                            4
                    )
            );

            sendMmsParts(appContext, repo, threadId, destinations, "", ListUtils.EMPTY, parts, 384);

            Clock.ackAfter(threadId);
            return threadId;
        }
        Log2.error("That recording is too long for a message on this carrier");
        return 0L;
    }

    /**
     * Returns JPEG bytes with a note such as "1600x1200 q85 210 KB". Attempts start at a longest
     * edge of 1600 and quality 85. Each oversized result lowers quality by 10 down to 55 (85, 75,
     * 65, 55), and after that the edge shrinks by a quarter: 1600, 1200, 900, 675, 506, 379, 284.
     * An attempt at an edge under 320 is returned even if still over maxBytes. Pictures already
     * smaller than the edge are not enlarged.
     */
    public static ValuePair compressBitmap(Bitmap source, int maxBytes) {
        Bitmap.Config config = source.getConfig();
        Bitmap workingBitmap = source;

        Bitmap.Config argbConfig = Bitmap.Config.ARGB_8888;
        if (config != argbConfig) {
            // Non-ARGB_8888 bitmaps are copied to it; if the copy fails, the original is used as
            // it is.
            Bitmap converted = source.copy(argbConfig, false);
            if (converted != null) {
                workingBitmap = converted;
            }
        }

        String hdrNote;
        // On API 34 and later, an attached gainmap is cleared, on a mutable copy when needed, so
        // the JPEG carries only the base image; the note records this.
        if (Build.VERSION.SDK_INT >= 34 && workingBitmap.hasGainmap()) {
            if (!workingBitmap.isMutable()) {
                Bitmap copy = workingBitmap.copy(argbConfig, true);
                if (copy != null) {
                    workingBitmap = copy;
                }
            }
            BitmapCompat.clearGainmap(workingBitmap);
            hdrNote = " (HDR left off)";
        } else {
            hdrNote = "";
        }

        int edge = 1600;
        int quality = 85;

        while (true) {
            float scale = (float) edge / Math.max(workingBitmap.getWidth(), workingBitmap.getHeight());

            Bitmap scaled;
            if (scale < 1.0f) {
                // Both dimensions are kept at 1 or more, so a very thin image still scales to a
                // valid bitmap.
                int scaledWidth = (int) ((float) workingBitmap.getWidth() * scale);
                if (scaledWidth < 1) {
                    scaledWidth = 1;
                }
                int scaledHeight = (int) ((float) workingBitmap.getHeight() * scale);
                if (scaledHeight < 1) {
                    scaledHeight = 1;
                }
                scaled = Bitmap.createScaledBitmap(workingBitmap, scaledWidth, scaledHeight, true);
            } else {
                scaled = workingBitmap;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);

            if (out.size() <= maxBytes || edge < 320) {
                byte[] imageBytes = out.toByteArray();

                String info = scaled.getWidth() + "x" + scaled.getHeight()
                        + " q" + quality
                        + " " + (out.size() / 1024) + " KB" + hdrNote;

                return new ValuePair(imageBytes, info);
            }
            if (quality > 55) {
                quality -= 10;
                continue;
            }
            edge = (int) ((double) edge * 0.75);
        }
    }

    /**
     * The same clamp as sendMmsPdu minus 8 KB for headers: a carrier value of 600000 gives 591808,
     * and one above 1048576 gives 1040384.
     */
    public static long getMaxMmsSize(Context appContext) {
        BaseBundle carrierConfig;
        try {
            carrierConfig = SmsManagers.forSubscription(appContext, SubscriptionManager.getDefaultSmsSubscriptionId())
                    .getCarrierConfigValues();
        } catch (Exception throwable) {
            carrierConfig = new Bundle();
        }
        return RangeCoercer.coerceIn(carrierConfig.getInt("maxMessageSize", 307200), 102400, 1048576) - 8192;
    }

    /**
     * Returns the first entry equal to the package's signature, or null. A package with no
     * signature array, or with more than one signature, never matches; the latter case is also
     * logged as a warning.
     */
    public static final CertData matchSignature(PackageInfo info, CertData... signatureFingerprints) {
        Signature[] signatures = info.signatures;
        if (signatures != null) {
            if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            CertBytes signature = new CertBytes(info.signatures[0].toByteArray());
            for (int i = 0; i < signatureFingerprints.length; i++) {
                if (signatureFingerprints[i].equals(signature)) {
                    return signatureFingerprints[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns false for null info or a null signature array. For the two package names listed, z
     * is true only when applicationInfo's flags share a bit with 129, and every other package gets
     * z true. A true z checks against every certificate in GoogleCerts, a false one only against
     * the first.
     */
    public static final boolean isGoogleSigned(PackageInfo info) {
        boolean z;
        PackageInfo packageInfo;
        if (info != null) {
            if ("com.android.vending".equals(info.packageName) || "com.google.android.gms".equals(info.packageName)) {
                ApplicationInfo applicationInfo = info.applicationInfo;
                z = applicationInfo != null && (applicationInfo.flags & 129) != 0;
                packageInfo = info;
            } else {
                packageInfo = info;
                z = true;
            }
        } else {
            z = true;
            packageInfo = null;
        }
        return info != null && packageInfo.signatures != null
                && (z ? matchSignature(packageInfo, GoogleCerts.certificates) : matchSignature(packageInfo, GoogleCerts.certificates[0])) != null;
    }

    @Override
    public long getTimeUs() {
        // getTimeUs, getPosition and next() together describe an iterator with no items: next()
        // is always false and both times throw.
        throw new NoSuchElementException();
    }

    /**
     * Every branch returns the argument cast to byte[], so any other type throws
     * ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 6:
                return (byte[]) obj;
            case 16:
                return (byte[]) obj;
            default:
                return (byte[]) obj;
        }
    }

    /**
     * Builds a cue parser for the track's sample type. DVB and VobSub read their setup from the
     * first initialization-data entry, while tx3g and SSA receive the whole list.
     */
    @Override
    public CueParser createParser(TrackFormat format) {
        String s = format.sampleMimeType;
        List initData = format.initializationData;
        if (s != null) {
            switch (s) {
                case "application/dvbsubs": {
                    DvbParser out = new DvbParser();
                    // The first two unsigned shorts of the initialization data are the composition
                    // and ancillary page ids given to SubtitleService.
                    AmfInput stream = new AmfInput((byte[]) initData.get(0));
                    int compositionPageId = stream.readUnsignedShort();
                    int ancillaryPageId = stream.readUnsignedShort();
                    Paint objectFillPaint = new Paint();
                    out.defaultPaint = objectFillPaint;
                    objectFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // SRC makes object pixels replace what lies beneath them, and DST_OVER lets
                    // region fills paint only behind what is already drawn.
                    objectFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    objectFillPaint.setPathEffect(null);
                    Paint objectBackgroundPaint = new Paint();
                    out.fillRegionPaint = objectBackgroundPaint;
                    objectBackgroundPaint.setStyle(Paint.Style.FILL);
                    objectBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    objectBackgroundPaint.setPathEffect(null);
                    out.canvas = new Canvas();
                    out.defaultDisplayDefinition = new DisplayDefinition(719, 575, 0, 719, 0, 575);
                    out.defaultClutDefinition = new ClutDefinition(0, new int[]{
                            0, -1, -16777216, -8421505
                    }, DvbParser.defaultClutEntries4Bit(), DvbParser.defaultClutEntries8Bit());
                    out.subtitleService = new SubtitleService(compositionPageId, ancillaryPageId);
                    return out;
                }
                case "application/pgs": {
                    PgsParser pgs = new PgsParser();
                    pgs.buffer = new AmfInput();
                    pgs.inflatedBuffer = new AmfInput();
                    pgs.cueBuilder = new CueBuilder();
                    return pgs;
                }
                case "application/x-mp4-vtt":
                    return new Mp4VttParser(1);
                case "text/vtt":
                    return new WebvttDecoder(2);
                case "application/x-quicktime-tx3g":
                    return new Tx3gParser(initData);
                case "text/x-ssa":
                    return new SsaParser(initData);
                case "application/vobsub": {
                    VobsubParser vobsub = new VobsubParser();
                    vobsub.buffer = new AmfInput();
                    vobsub.inflatedBuffer = new AmfInput();
                    VobsubCueBuilder cueBuilder = new VobsubCueBuilder();
                    vobsub.cueBuilder = cueBuilder;
                    String idx = new String((byte[]) initData.get(0), StandardCharsets.UTF_8).trim();
                    // The split accepts both \n and \r\n line ends, and -1 keeps empty trailing
                    // fields.
                    for (String line : idx.split("\\r?\\n", -1)) {
                        if (line.startsWith("palette: ")) {
                            // substring(9) drops the "palette: " prefix; "palette: 000000, ffffff"
                            // gives the colors 0 and 16777215, and an unparsable entry becomes 0
                            // after a warning.
                            String[] values = line.substring(9).split(",", -1);
                            cueBuilder.palette = new int[values.length];
                            for (int i = 0; i < values.length; i++) {
                                int[] palette = cueBuilder.palette;
                                String value = values[i].trim();
                                int color;
                                try {
                                    color = Integer.parseInt(value, 16);
                                } catch (RuntimeException e) {
                                    MediaLog.warnWithCause("VobsubParser", "Parsing color failed", e);
                                    color = 0;
                                }
                                palette[i] = color;
                            }
                        } else if (line.startsWith("size: ")) {
                            // "size: 720x480" sets a 720 by 480 plane and marks hasPlane; a line
                            // without exactly one 'x', or one with a bad number, only logs a
                            // warning, and the width may already have been set when the height
                            // fails.
                            String[] sizes = line.substring(6).trim().split("x", -1);
                            if (sizes.length != 2) {
                                MediaLog.warn("VobsubParser", "Ignoring malformed IDX size line: '" + line + "'");
                            } else {
                                try {
                                    cueBuilder.planeWidth = Integer.parseInt(sizes[0]);
                                    cueBuilder.planeHeight = Integer.parseInt(sizes[1]);
                                    cueBuilder.hasPlane = true;
                                } catch (RuntimeException e) {
                                    MediaLog.warnWithCause("VobsubParser", "Parsing IDX failed", e);
                                }
                            }
                        }
                    }
                    return vobsub;
                }
                case "application/x-subrip":
                    return new SubripParser();
                case "application/ttml+xml":
                    return new TtmlParser();
                default:
                    break;
            }
        }

        // A null or unknown type throws.
        Log2.error(StringUtils.concat("Unsupported MIME type: ", s));

        return null;
    }

    /**
     * Kind 3 accepts the five metadata types that createMetadataDecoder handles; every other kind
     * accepts the nine subtitle types that createParser handles.
     */
    @Override
    public boolean supportsFormat(TrackFormat format) {
        switch (this.kind) {
            case 3: {
                String sampleMimeType = format.sampleMimeType;
                return "application/id3".equals(sampleMimeType) ||
                        "application/x-emsg".equals(sampleMimeType) ||
                        "application/x-scte35".equals(sampleMimeType) ||
                        "application/x-icy".equals(sampleMimeType) ||
                        "application/vnd.dvb.ait".equals(sampleMimeType);
            }
            default: {
                String sampleMimeType1 = format.sampleMimeType;
                return Objects.equals(sampleMimeType1, "text/x-ssa") ||
                        Objects.equals(sampleMimeType1, "text/vtt") ||
                        Objects.equals(sampleMimeType1, "application/x-mp4-vtt") ||
                        Objects.equals(sampleMimeType1, "application/x-subrip") ||
                        Objects.equals(sampleMimeType1, "application/x-quicktime-tx3g") ||
                        Objects.equals(sampleMimeType1, "application/pgs") ||
                        Objects.equals(sampleMimeType1, "application/vobsub") ||
                        Objects.equals(sampleMimeType1, "application/dvbsubs") ||
                        Objects.equals(sampleMimeType1, "application/ttml+xml");
            }
        }
    }

    /**
     * Kind 19 gets a DefaultComponent; every other kind looks up a Context in the ServiceLookup
     * and wraps it.
     */
    @Override
    public Object create(ServiceLookup lookup) {
        switch (this.kind) {
            case 19:
                return new DefaultComponent();
            default:
                Context context = (Context) lookup.get(Context.class);
                return new ContextComponent(context);
        }
    }

    @Override
    public long getTime() {
        // Milliseconds since boot, counting deep sleep and unaffected by changes to the wall
        // clock.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Only LiteMessage subclasses are handled; anything else is reported through Log2.error, and a
     * reflection failure is reported through Log2.errorWithCause.
     */
    @Override
    public MessageInfo messageInfoFor(Class messageType) {
        if (LiteMessage.class.isAssignableFrom(messageType)) {
            try {
                // The default instance answers method 3 with its MessageInfo. A failure throws
                // with its cause.
                return (MessageInfo) LiteMessage.defaultInstanceOf(messageType.asSubclass(LiteMessage.class)).invokeMethod(3);
            } catch (Exception e) {
                Log2.errorWithCause("Unable to get message info for ".concat(messageType.getName()), e);
                return null;
            }
        }
        Log2.error("Unsupported message type: ".concat(messageType.getName()));
        return null;
    }

    @Override
    public long getPosition() {
        throw new NoSuchElementException();
    }

    /**
     * Maps a profile installer result code to its name; codes 6, 7 and 8 are logged as errors with
     * obj as the Throwable, so obj must be a Throwable or null then. Other codes are logged at
     * debug level, and unknown ones such as 9 log an empty string.
     */
    @Override
    public void onResultReceived(int code, Object obj) {
        String result;
        switch (code) {
            case 1:
                result = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                result = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                result = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                result = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                result = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                result = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                result = "";
                break;
        }

        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", result);
            return;
        }
        Log.e("ProfileInstaller", result, (Throwable) obj);
    }

    /**
     * Returns 2 for the bitmap and container-based formats (DVB, PGS, MP4 VTT, tx3g, VobSub) and 1
     * for WebVTT, SSA, SubRip and TTML; an unknown or null type goes through Log2.error and then
     * 0.
     */
    @Override
    public int replacementBehavior(TrackFormat format) {
        String s = format.sampleMimeType;
        if (s != null) {
            switch (s) {
                case "application/dvbsubs":
                case "application/pgs":
                case "application/x-mp4-vtt":
                    return 2;
                case "text/vtt":
                    return 1;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/x-ssa":
                    return 1;
                case "application/vobsub":
                    return 2;
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
                default:
                    break;
            }
        }
        Log2.error(StringUtils.concat("Unsupported MIME type: ", s));
        return 0;
    }

    @Override
    public boolean isSupported(Class messageType) {
        // Accepts exactly the types messageInfoFor can resolve.
        return LiteMessage.class.isAssignableFrom(messageType);
    }

    /**
     * Covers the same five types that supportsFormat accepts for kind 3; the two
     * BasicMetadataDecoder variants are told apart by their constructor argument.
     */
    public MetadataDecoder createMetadataDecoder(TrackFormat format) {
        String sampleMimeType = format.sampleMimeType;
        if (sampleMimeType != null) {
            switch (sampleMimeType) {
                case "application/vnd.dvb.ait":
                    return new BasicMetadataDecoder(0);
                case "application/x-icy":
                    return new IcyDecoder();
                case "application/id3":
                    return new Id3Decoder(null);
                case "application/x-emsg":
                    return new BasicMetadataDecoder(1);
                case "application/x-scte35":
                    return new SpliceInfoDecoder();
                default:
                    break;
            }
        }

        Log2.error(StringUtils.concat("Attempted to create decoder for unsupported MIME type: ", sampleMimeType));
        return null;
    }

    @Override
    public boolean next() {
        // Paired with getTimeUs and getPosition: the sequence holds no items.
        return false;
    }

    @Override
    public FileAttribute newFileAttribute() {
        FileAttributeProvider provider = FileAttributes.defaultProvider;
        // Files and directories created with this attribute are readable, writable and executable
        // by the owner only.
        return PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------"));
    }

    public MessageSender(int kind) {
        this.kind = kind;
    }

    @Override
    public ServiceError disconnectionResult() {
        // Code 6 with no cause is the error given when the service connection drops.
        return ServiceError.of(6, "AICore service disconnected", null);
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write "throw sneakyThrow(x)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
