/*
 * Handles the results the platform sends back for MMS downloads, sends and acknowledgements, plus
 * this receiver's own retry alarm, all dispatched in onReceive by the intent's action. A
 * successful download is handed with goAsync to a DownloadResultTask on a new thread.
 * storeRetrieved files a retrieved PDU into the archive, notifies, and sends the carrier an
 * M-NotifyResp.ind through SmsManager, with an ACTION_ACK intent coming back here. A failed send
 * either schedules an ACTION_RETRY alarm, which re-checks the outbox and hands the message to a
 * RetrySendTask, or moves the message to the failed box with a readable reason. The download, send
 * and ack branches delete the temporary PDU file named by the "file" extra.
 */
package com.altevio.ghostmessaging;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

import unnamed.AddressFormat;
import unnamed.ArchiveStore;
import unnamed.BackgroundStore;
import unnamed.BackgroundValues;
import unnamed.ByteTransform;
import unnamed.ByteUtils;
import unnamed.Clock;
import unnamed.CollectionUtils;
import unnamed.DevLog;
import unnamed.DownloadResultTask;
import unnamed.DownloadState;
import unnamed.FileIo;
import unnamed.LongParser;
import unnamed.MessageNotifier;
import unnamed.MmsManager;
import unnamed.MmsPduParser;
import unnamed.PduFiles;
import unnamed.MmsPart;
import unnamed.PduMessage;
import unnamed.PduWriter;
import unnamed.PrefixUtils;
import unnamed.RetrySendTask;
import unnamed.SmsManagers;
import unnamed.TextUtils2;

/** MMS pending intent results: sent (or not), fetched (or not), retries, and the answer to the carrier. */
public final class MmsResultReceiver extends BroadcastReceiver {
    public static final int NONE = 0;

    /**
     * Actions that onReceive dispatches on; the ACK and RETRY intents are built in this class, and
     * any other action passes through the switch with no effect.
     */
    private static final String ACTION_SENT = "ghost.MMS_SENT";
    private static final String ACTION_DOWNLOADED = "ghost.MMS_DOWNLOADED";
    private static final String ACTION_ACK = "ghost.MMS_ACK";
    private static final String ACTION_RETRY = "ghost.MMS_RETRY";

    /** Sending is tried at most this many times. */
    private static final int PIECE_ATTEMPTS = 3;

    /**
     * Stores a fetched M-Retrieve.conf and answers the carrier that it arrived.
     * Returns whether the message was stored.
     */
    public static boolean storeRetrieved(Context context, ArchiveStore repository, byte[] bytes,
                                         String noticeTransactionId, int subscription)
            throws IOException, JSONException {
        // The fields are pulled out up front; cc and to are later read with size() and iterated,
        // so they must be non-null lists.
        PduMessage message = MmsPduParser.parsePdu(bytes);
        List<MmsPart> parts = message.parts;
        String transactionId = message.transactionId;
        ArrayList<String> cc = message.cc;
        ArrayList<String> to = message.to;

        // 0x84: M-Retrieve.conf
        if (message.messageType != 132) {
            // A PDU of any other type is not stored, and no acknowledgement goes out for it.
            return false;
        }

        // The phone's own numbers, used to drop this device from the recipients so that a group
        // thread is keyed on the other people only.
        HashSet<String> ownNumbers = repository.ownNumbers();
        String from = message.from;

        // A missing sender becomes an empty string so that it can still be listed and passed to
        // the insert below.
        if (from == null) {
            from = "";
        }

        // The to and cc lists together; any address matching one of the own numbers is left out of
        // others.
        ArrayList<String> recipients = CollectionUtils.plus(to, cc);
        ArrayList<String> others = new ArrayList<>();

        for (String address : recipients) {
            if (!ArchiveStore.containsNumber(address, ownNumbers)) {
                others.add(address);
            }
        }

        // One recipient or none means a one-to-one chat, so the thread is just the sender; more
        // means the sender plus every recipient other than this phone. Example: from A with to
        // [me, B] has two recipients, so the members are [A, B]; from A with to [me] gives [A].
        Iterable<String> members = cc.size() + to.size() <= 1
                ? AddressFormat.listOf(from) : CollectionUtils.plus(AddressFormat.listOf(from), others);
        // Blank numbers are filtered out before deduplication, so they never become thread
        // members.
        ArrayList<String> present = new ArrayList<>();

        for (String address : members) {
            if (!TextUtils2.isBlankNumber(address)) {
                present.add(address);
            }
        }

        // One entry per number, compared by its digits
        HashSet<String> seen = new HashSet<>();
        // The key is the normalized digits only, so formatting does not create two entries:
        // "555-0100" and "(555) 0100" both reduce to 5550100 before normalizeNumber.
        ArrayList<String> unique = new ArrayList<>();

        for (String address : present) {
            StringBuilder digits = new StringBuilder();

            for (int i = 0; i < address.length(); i++) {
                char c = address.charAt(i);

                if (Character.isDigit(c)) {
                    digits.append(c);
                }
            }

            String key = TextUtils2.normalizeNumber(digits.toString());

            // An address with no digits, such as an email address, is keyed by its full text,
            // because an empty key would merge every such address into one.
            if (key.length() == 0) {
                key = address;
            }

            // HashSet.add returns false for a key already seen, so the first spelling of each
            // number is kept, in arrival order.
            if (seen.add(key)) {
                unique.add(address);
            }
        }

        // If every member was filtered out, the thread falls back to the bare sender so that a
        // thread id is still obtained.
        long threadId = repository.getOrCreateThreadId(unique.isEmpty() ? AddressFormat.listOf(from) : unique);
        // The PDU date, in seconds, is used when present; otherwise the current time in
        // milliseconds is divided by 1000 to match. The PDU's own transaction id is preferred over
        // the notification's for the stored row.
        Long date = message.date;
        Uri uri = repository.insertMms(1, threadId, from, to, cc, parts,
                date != null ? date : System.currentTimeMillis() / 1000L, message.subject, message.messageId,
                transactionId == null ? noticeTransactionId : transactionId, subscription);

        // The background, unarchive and notification steps run only when the insert returned a
        // row.
        if (uri != null) {
            try {
                // Only parts whose content type starts with text/plain are searched for a shared
                // background value.
                ArrayList<MmsPart> textParts = new ArrayList<>();

                for (MmsPart part : parts) {
                    if (PrefixUtils.startsWith(part.contentType, "text/plain", false)) {
                        textParts.add(part);
                    }
                }

                // The text parts are joined with newlines and checked for a valid background
                // value; null means the text holds none.
                String background = BackgroundValues.extractValidValue(
                        CollectionUtils.joinToString(textParts, "\n", null, null, new ByteTransform(11), 30));

                // When a background is found, the sender is recorded, and the first image part, if
                // any, is saved with it for this thread.
                if (background != null) {
                    BackgroundStore.noteSender(context, from);
                    MmsPart image = null;

                    for (MmsPart part : parts) {
                        if (PrefixUtils.startsWith(part.contentType, "image/", false)) {
                            image = part;
                            break;
                        }
                    }

                    BackgroundStore.save(context, threadId, background, image != null ? image.data : null);
                }
            } catch (Exception e) {
                // A failure here is only logged, so a bad background does not stop the message
                // from being unarchived and notified.
                Log.e("GhostMessaging", "shared background", e);
            }

            // A new message brings the thread out of the archive before the notification is shown.
            repository.setArchived(threadId, false);
            MessageNotifier.showMessageNotification(context, threadId);
            Clock.ackAfter(threadId);
        }

        // The acknowledgement uses the notification's transaction id when given, else the PDU's
        // own. With neither, no acknowledgement can be built, and the method returns whether the
        // row was stored.
        if (noticeTransactionId != null) {
            transactionId = noticeTransactionId;
        } else if (transactionId == null) {
            return uri != null;
        }

        try {
            // nanoTime gives each acknowledgement its own file name. The file is removed when the
            // ACTION_ACK broadcast for it arrives.
            File ackFile = new File(PduFiles.directory(context), "ack-" + System.nanoTime() + ".pdu");
            // M-NotifyResp.ind: message type, transaction id, version 1.2, status retrieved
            PduWriter writer = new PduWriter(13);
            writer.writeByte(140);
            writer.writeByte(131);
            writer.writeByte(152);
            writer.writeText(transactionId);
            writer.writeByte(141);
            writer.writeByte(146);
            writer.writeByte(149);
            writer.writeByte(129);
            // The cast expects the writer's buffer to be a ByteArrayOutputStream; the collected
            // bytes are written to the ack file.
            byte[] ack = ((ByteArrayOutputStream) writer.buffer).toByteArray();
            FileIo.writeBytes(ackFile, ack);
            // The file name's hash is used as the request code, so different acknowledgements
            // normally get separate PendingIntents instead of FLAG_UPDATE_CURRENT overwriting an
            // earlier one's file extra.
            int requestCode = ackFile.getName().hashCode();
            Intent sent = new Intent(context, MmsResultReceiver.class);
            sent.setAction(ACTION_ACK);
            sent.putExtra("file", ackFile.getAbsolutePath());
            // FLAG_MUTABLE lets the platform add its result extras to this broadcast when it
            // fires.
            PendingIntent launch = PendingIntent.getBroadcast(context, requestCode, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            SmsManager manager = SmsManagers.forSubscription(context, subscription);
            // The platform reads the PDU through a content URI built for the file, not through the
            // file path.
            Uri contentUri = PduFiles.contentUri(context, ackFile);
            manager.sendMultimediaMessage(context, contentUri, null, null, launch);
        } catch (Exception e) {
            // A failed acknowledgement is only logged; the caller still learns whether the message
            // was stored.
            Log.w("GhostMessaging", "ack", e);
        }

        return uri != null;
    }

    /** Keeps a fetched message that could not be read, with what is needed to read it again. */
    public static void keepUnreadableMms(Context context, byte[] bytes, Uri uri,
                                         String location, int status, String reason) {
        // Any exception while keeping a copy is swallowed here and does not reach the caller.
        try {
            File folder = new File(context.getFilesDir(), "mms-kept");
            folder.mkdirs();
            // The raw PDU is saved in mms-kept under a millisecond-time name. A sibling .txt file
            // holds the URI, the location and the HTTP status on three lines, so the PDU can be
            // parsed again later.
            File kept = new File(folder, System.currentTimeMillis() + ".pdu");
            FileIo.writeBytes(kept, bytes);
            String uriText;

            // The assignment inside the condition runs only when uri is non-null; a null uri or a
            // null string both become an empty line.
            if (uri == null || (uriText = uri.toString()) == null) {
                uriText = "";
            }

            FileIo.writeText(new File(kept.getPath() + ".txt"),
                    CollectionUtils.joinToString(AddressFormat.listOf(new String[]{
                            uriText,
                            location == null ? "" : location,
                            String.valueOf(status)}), "\n", null, null, null, 62));
            // The size is shown in whole KB, and integer division makes anything under 1024 bytes
            // show as 0. The log also shows the first 12 bytes, joined by spaces.
            DevLog.INSTANCE.appendLog(context, "mms", "fetched " + bytes.length / 1024 + " KB but it could not be read ("
                    + reason + "): kept, to be read again. It begins "
                    + CollectionUtils.joinToString(ByteUtils.takeBytes(12, bytes), " ", null, null,
                    new ByteTransform(12), 30));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "file" extra names a temporary PDU on disk; the download, send and ack branches
        // delete it when they are done.
        File file = intent.getStringExtra("file") == null ? null
                : new File(intent.getStringExtra("file"));
        // A new ArchiveStore is made for each broadcast.
        ArchiveStore repository = new ArchiveStore(context);
        String action = intent.getAction();

        // An intent without an action does nothing, and so does an action not listed in the
        // switch.
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_RETRY: {
                // The data URI is the message row. Its last path segment must parse as a numeric
                // id, or the retry is dropped.
                Uri uri = intent.getData();

                if (uri == null) {
                    return;
                }

                String segment = uri.getLastPathSegment();
                Long id = segment == null ? null : LongParser.parseOrNull(segment);

                if (id == null) {
                    return;
                }

                // Only a message still in the outbox is sent again
                boolean outbox;

                // Queries the platform MMS provider for the message box. A deleted row, a null
                // cursor or a query error all count as not in the outbox.
                try (Cursor cursor = repository.resolver.query(Uri.parse("content://mms/" + id),
                        new String[]{"msg_box"}, null, null, null)) {
                    outbox = cursor != null && cursor.moveToFirst()
                            && cursor.getInt(0) == Telephony.Mms.MESSAGE_BOX_OUTBOX;
                } catch (Exception e) {
                    outbox = false;
                }

                if (!outbox) {
                    return;
                }

                // goAsync keeps the broadcast alive while RetrySendTask runs on its own thread;
                // the PendingResult is passed to the task so that it can be finished there.
                PendingResult result = goAsync();
                new Thread(new RetrySendTask(context, id, repository, uri, result, 0)).start();
                return;
            }

            case ACTION_DOWNLOADED: {
                // The subscription chooses the SIM for any re-request; without the extra, the
                // default SMS subscription is used.
                int subscription = intent.getIntExtra("sub",
                        SubscriptionManager.getDefaultSmsSubscriptionId());
                byte[] bytes = null;

                // The file is read if it exists and then deleted whatever the outcome, so a failed
                // fetch leaves no file behind.
                if (file != null) {
                    File present = file.exists() ? file : null;

                    if (present != null) {
                        bytes = FileIo.readBytes(present);
                    }
                }

                if (file != null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }

                String rawUri = intent.getStringExtra("notice");
                // notice is the stored notification's URI and location is the content location;
                // both are passed on to the follow-up steps.
                Uri notice = rawUri == null ? null : Uri.parse(rawUri);
                String location = intent.getStringExtra("location");

                // Success needs RESULT_OK and non-empty bytes. An OK result with an empty or
                // missing file falls through and is reported below as the carrier having sent
                // nothing.
                if (getResultCode() == Activity.RESULT_OK && bytes != null && bytes.length != 0) {
                    // The location leaves the waiting list before parsing. Parsing and storage run
                    // off the main thread in DownloadResultTask, under goAsync.
                    MmsManager.removeWaiting(context, location);
                    MmsManager.saveLastAttempt(context, "download", true,
                            "fetched, " + (bytes.length / 1024) + " KB");
                    DevLog.INSTANCE.appendLog(context, "mms", "fetched " + (bytes.length / 1024) + " KB");
                    PendingResult result = goAsync();
                    new Thread(new DownloadResultTask(this, context, repository, bytes, intent, subscription,
                            notice, result)).start();
                    return;
                }

                // The HTTP status comes from the platform's extra and is 0 when absent.
                int status = intent.getIntExtra("android.telephony.extra.MMS_HTTP_STATUS", 0);

                // Not found at the announced address: ask once more with the transaction id appended
                if (location != null) {
                    String trail = intent.getStringExtra("tid");
                    // with_id stops a request already marked as carrying the id from being made
                    // again; the re-request below passes true.
                    boolean withId = intent.getBooleanExtra("with_id", false);

                    if (status == 404 && !withId) {
                        String tag = trail == null ? null : TextUtils2.trim(trail).toString();

                        if (tag == null) {
                            tag = "";
                        }

                        // The id is appended only when it is non-blank and the location contains
                        // "=". Example: ".../get?tid=" with tid "42" gives ".../get?tid=42". That
                        // result only decides whether a re-request is made; DownloadState.start is
                        // passed the original location, the tid and true.
                        String again = tag.length() == 0 || !PrefixUtils.contains(location, "=", false)
                                ? location : location.concat(tag);

                        if (!again.equals(location)) {
                            DevLog.INSTANCE.appendLog(context, "mms",
                                    "not found at the address as announced (HTTP 404): asking again "
                                            + "with the transaction id added");
                            DownloadState.start(context, location, intent.getStringExtra("tid"),
                                    subscription, notice, true);
                            return;
                        }
                    }
                }

                String reason;

                // An OK result reaching this point means the fetch returned nothing usable.
                if (getResultCode() == Activity.RESULT_OK) {
                    reason = "the carrier sent nothing";
                } else {
                    // Result codes are mapped to text for the log and the last-attempt record. For
                    // code 4, the HTTP status separates gone (404 or 410), refused (any other
                    // positive status) and unreachable (no status).
                    switch (getResultCode()) {
                        case 2:
                            reason = "this phone has no picture-message settings (APN) for its SIM";
                            break;

                        case 3:
                            reason = "the carrier's picture-message service couldn't be reached. Check mobile data";
                            break;

                        case 4:
                            if (status == 404 || status == 410) {
                                reason = "the carrier no longer has it (it kept it for a few days)";
                            } else if (status > 0) {
                                reason = "the carrier's server refused (HTTP " + status + ")";
                            } else {
                                reason = "the carrier's server couldn't be reached. "
                                        + "Check mobile data";
                            }

                            break;

                        case 5:
                            reason = "Android couldn't write the message for this app";
                            break;

                        case 6:
                            reason = "the carrier asked for it to be tried again later";
                            break;

                        case 7:
                            reason = "this phone's picture-message settings are incomplete";
                            break;

                        case 8:
                            reason = "there is no mobile data connection. Picture messages need "
                                    + "mobile data, even on Wi-Fi";
                            break;

                        case 9:
                        case 10:
                            reason = "the SIM it would go from isn't active";
                            break;

                        case 11:
                            reason = "mobile data is off. Picture messages need it, even on Wi-Fi";
                            break;

                        case 12:
                            reason = "the carrier has picture messaging switched off for this SIM";
                            break;

                        case 13:
                            reason = "it is too large";
                            break;

                        default:
                            reason = "Android gave no reason (code " + getResultCode() + ")";
                    }
                }

                Log.w("GhostMessaging", "mms download result " + getResultCode() + ": " + reason);
                DevLog.INSTANCE.appendLog(context, "mms",
                        "not fetched: " + reason + " (result " + getResultCode() + ", HTTP " + status + ")");
                MmsManager.saveLastAttempt(context, "download", false, reason);

                // The carrier no longer has it: nothing left to wait for
                if (status == 404 || status == 410) {
                    MmsManager.removeWaiting(context, location);
                }
                // Every failure that was not re-requested marks the notification failed, including
                // 404 and 410, where the waiting entry was also removed.
                DownloadState.markFailed(context, notice);
                return;
            }

            case ACTION_SENT: {
                // The data URI is the outgoing message row; without it nothing can be updated, and
                // the file is not deleted.
                Uri uri = intent.getData();

                if (uri == null) {
                    return;
                }

                // The sent PDU's size in KB is added to log and status texts when the file still
                // exists.
                String size = "";

                if (file != null && file.exists()) {
                    size = ", " + (file.length() / 1024) + " KB";
                }

                // The carrier's answer (M-Send.conf), if the intent carries it
                PduMessage ack = null;

                try {
                    byte[] byteAck = intent.getByteArrayExtra("android.telephony.extra.MMS_DATA");

                    // An empty array counts as no answer. A parse failure is logged and also
                    // leaves ack null, so the send is then judged by the result code alone.
                    if (byteAck != null && byteAck.length == 0) {
                        byteAck = null;
                    }

                    if (byteAck != null) {
                        ack = MmsPduParser.parsePdu(byteAck);
                    }
                } catch (Exception e) {
                    Log.w("GhostMessaging", "send-conf", e);
                }

                String carrierError = null;

                // Even when the platform reports OK, the carrier's M-Send.conf status can mark the
                // send as refused; a carrier status other than the ok value builds carrierError.
                if (getResultCode() == Activity.RESULT_OK) {
                    Integer carrierStatus = ack == null ? null : ack.statusCode;
                    String phrase = ack == null ? null : ack.statusText;
                    // 0x80: ok
                    if (carrierStatus != null && carrierStatus != 0x80) {
                        String cause;
                        switch (carrierStatus) {
                            case 0x82: case 0xE1:
                                cause = "the carrier denied the service (this line may not have picture messaging)";
                                break;
                            case 0x83: case 0xE2: cause = "the carrier couldn't read the message"; break;
                            case 0x84: case 0xC1: case 0xE3: cause = "the carrier doesn't know the number it is for"; break;
                            case 0x86: case 0xC3: cause = "the carrier had a network problem"; break;
                            case 0x87: case 0xE5: cause = "the carrier won't carry what is in it"; break;
                            case 0x88: cause = "the carrier doesn't support this kind of message"; break;
                            case 0xEB:
                                cause = "the line has no credit for it";
                                break;
                            default:
                                // 0xC0 to 0xDF are transient failures
                                cause = (carrierStatus >= 0xC0 && carrierStatus < 0xE0)
                                        ? "the carrier couldn't take it just now" : "the carrier refused it";
                        }

                        // The carrier's own status text is used when present; otherwise the status
                        // is shown in hex. Example: status 0xE3 with no text gives "the carrier
                        // doesn't know the number it is for (status 0xE3)".
                        String trimmed = phrase == null ? null : TextUtils2.trim(phrase).toString();

                        if (trimmed == null) {
                            trimmed = "";
                        }

                        carrierError = trimmed.length() == 0
                                ? cause + " (status " + String.format("0x%02X", carrierStatus) + ")"
                                : cause + ": \"" + trimmed + "\"";
                    }
                }

                // The message counts as sent only if the platform said OK and the carrier did not
                // refuse it.
                if (getResultCode() == Activity.RESULT_OK && carrierError == null) {
                    repository.setMessageBox(uri, Telephony.Mms.MESSAGE_BOX_SENT);

                    // The carrier's message id is stored in m_id when it is present and not blank.
                    if (ack != null && ack.messageId != null && !TextUtils2.isBlankNumber(ack.messageId)) {
                        String id = ack.messageId;
                        ContentValues values = new ContentValues();
                        values.put("m_id", id);
                        repository.resolver.update(uri, values, null, null);
                    }

                    MmsManager.clearStatus(context, uri);
                    MmsManager.saveLastAttempt(context, "send", true, "sent" + size);
                    DevLog.INSTANCE.appendLog(context, "mms", "sent" + size + (ack != null && ack.messageId != null
                            ? ", the carrier's id for it " + TextUtils2.truncate(24, ack.messageId)
                            : ", no answer from the carrier to read"));
                } else {
                    // A carrier refusal takes precedence as the reason; otherwise the platform
                    // result code is mapped as in the download branch, worded for sending.
                    int status = intent.getIntExtra("android.telephony.extra.MMS_HTTP_STATUS", 0);
                    String reason;

                    if (carrierError != null) {
                        reason = carrierError;
                    } else {
                        switch (getResultCode()) {
                            case 2:
                                reason = "this phone has no picture-message settings (APN) for its SIM";
                                break;

                            case 3:
                                reason = "the carrier's picture-message service couldn't be reached. Check mobile data";
                                break;

                            case 4:
                                reason = status > 0
                                        ? "the carrier's server refused it (HTTP " + status + ")"
                                        : "the carrier's server couldn't be reached. "
                                        + "Check mobile data";

                                break;

                            case 5:
                                reason = "Android couldn't read the message from this app";
                                break;

                            case 6:
                                reason = "the carrier asked for it to be tried again later";
                                break;

                            case 7:
                                reason = "this phone's picture-message settings are incomplete";
                                break;

                            case 8:
                                reason = "there is no mobile data connection. Picture messages need "
                                        + "mobile data, even on Wi-Fi";
                                break;

                            case 9:
                            case 10:
                                reason = "the SIM it would go from isn't active";
                                break;

                            case 11:
                                reason = "mobile data is off. Picture messages need it, even on Wi-Fi";
                                break;

                            case 12:
                                reason = "the carrier has picture messaging switched off for this SIM";
                                break;

                            case 13:
                                reason = "it is too large for the carrier";
                                break;

                            default:
                                reason = "Android gave no reason (code " + getResultCode() + ")";
                        }
                    }

                    Log.w("GhostMessaging", "mms send result " + getResultCode() + ": " + reason);
                    // How many tries this message has had; without an id no more tries
                    String segment = uri.getLastPathSegment();
                    // A URI without a numeric id is given PIECE_ATTEMPTS tries, which rules out a
                    // retry below; otherwise the count is read from the "mms" preferences,
                    // starting at 1.
                    Long messageId = segment != null ? LongParser.parseOrNull(segment) : null;
                    int piece = messageId != null
                            ? context.getSharedPreferences("mms", 0).getInt("tries:" + messageId, 1)
                            : PIECE_ATTEMPTS;

                    // Try again on connection trouble, a server error or no answer
                    if (carrierError == null && messageId != null && piece < PIECE_ATTEMPTS
                            && (getResultCode() == 3
                            || (getResultCode() == 4
                            ? (status == 0 || status >= 500)
                            : (getResultCode() == 6
                            || getResultCode() == 8)))) {
                        // A retry needs no carrier refusal, a numeric id, and result 3, 6 or 8, or
                        // result 4 with no HTTP status or a status of 500 or more. With
                        // PIECE_ATTEMPTS at 3, a retry follows only try 1 or try 2. After try 1
                        // the wait is 20 s (1 + 1 <= 2); after try 2 it is 90 s.
                        long stay = piece + 1 <= 2 ? 20000L : 90000L;
                        DevLog.INSTANCE.appendLog(context, "mms", "try " + piece + " did not go" + size + ": " + reason
                                + " (result " + getResultCode() + ", HTTP " + status
                                + "). Trying again in " + (stay / 1000) + " s");
                        // The request code is the URI hash mixed with a constant, so a message has
                        // one retry alarm, and a later failure replaces it through
                        // FLAG_UPDATE_CURRENT.
                        int requestCode = uri.hashCode() ^ 0x5A5A;
                        Intent again = new Intent(context, MmsResultReceiver.class);
                        again.setAction(ACTION_RETRY);
                        again.setData(uri);
                        PendingIntent launch = PendingIntent.getBroadcast(context, requestCode, again,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        // An elapsed-realtime wakeup alarm set with setAndAllowWhileIdle can fire
                        // even in idle mode, although the platform may delay it.
                        context.getSystemService(AlarmManager.class)
                                .setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + stay, launch);

                        // The PDU file is deleted here because this path returns before the shared
                        // delete further down.
                        if (file != null) {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }

                        return;
                    }

                    // On a final failure the log adds the carrier status in hex when there is one,
                    // and the try count once it is above 1.
                    DevLog.INSTANCE.appendLog(context, "mms", "not sent" + size + ": " + reason + " (result " + getResultCode()
                            + ", HTTP " + status
                            + (ack != null && ack.statusCode != null ? String.format(", carrier status 0x%02X",
                            ack.statusCode.intValue()) : "") + ")"
                            + (piece > 1 ? ", after " + piece + " tries" : ""));
                    repository.setMessageBox(uri, Telephony.Mms.MESSAGE_BOX_FAILED);
                    // The last argument is true for a carrier refusal, for code 13, or for code 4
                    // with an HTTP status of 400 or more.
                    MmsManager.setFailureReason(context, uri, reason,
                            carrierError != null || getResultCode() == 13
                                    || (getResultCode() == 4 && status >= 400));
                    MmsManager.saveLastAttempt(context, "send", false,
                            reason + size);
                    // The failed-send notification is shown for the message's thread.
                    MessageNotifier.showFailedNotification(context, repository.threadIdOf(uri));
                }

                // Reached after a success or a final failure, but not after scheduling a retry.
                if (file != null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }

                // Runs for both a success and a final failure, but not when a retry was scheduled.
                Clock.ackAfter(repository.threadIdOf(uri));
                return;
            }

            // Only the acknowledgement's temporary PDU file is handled; its result code is not
            // checked.
            case ACTION_ACK:
                if (file != null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }

                break;
        }
    }

}
