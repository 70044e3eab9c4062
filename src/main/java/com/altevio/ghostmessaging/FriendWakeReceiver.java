/*
 * Handles incoming data SMS: each message part is checked for a JSON body whose "k" field is
 * "wake", and its sender must be either a friend, per the stored peer record, or a member of a
 * group that is not marked gone and has a positive thread id. For a qualifying part it logs the
 * event and, when Limit.cached is null, posts a message notification for the friend's conversation
 * or the group's thread, unless that thread is muted. Checked exceptions from the stores go
 * through rethrow unchecked, so they end the whole broadcast rather than skipping one part.
 */
package com.altevio.ghostmessaging;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RegexPattern;
import unnamed.Checks;
import unnamed.CollectionUtils;
import unnamed.DevLog;
import unnamed.E2eStore;
import unnamed.MessageNotifier;
import unnamed.ArchiveStore;
import unnamed.Limit;
import unnamed.TextEncoding;

/**
 * Turns a wake-up data SMS from a friend, or from a member of a known
 * group, into a notification for its conversation.
 */
public final class FriendWakeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Checks.equal(intent.getAction(), "android.intent.action.DATA_SMS_RECEIVED")) return;
        Context app = context.getApplicationContext();
        SmsMessage[] parts = null;
        try {
            // If the parts cannot be read, parts stays null and the broadcast is ignored.
            parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        } catch (Exception ignored) {}
        if (parts == null) return;

        // A failed check on one part skips only that part through continue; the remaining parts
        // are still handled.
        for (SmsMessage part : parts) {
            String from = part.getOriginatingAddress();
            if (from == null) continue;
            byte[] data = part.getUserData();
            if (data == null) continue;

            // After a 17-byte header comes a JSON body; flag bits 1 and 2
            // of the first byte must both be clear.
            boolean wake = false;
            // With 17 bytes or fewer there is no body, so the part is skipped; a body that is not
            // valid JSON counts as not a wake.
            if (data.length > 17 && (data[0] & 1) == 0 && (data[0] & 2) == 0) {
                try {
                    wake = Checks.equal(new JSONObject(new String(data, 17, data.length - 17,
                            TextEncoding.charset)).optString("k"), "wake");
                } catch (Exception e) {
                    wake = false;
                }
            }
            if (!wake) continue;

            // Only the exact value "yes" marks a friend; a missing record or field leaves friend
            // empty and falls through to the group search.
            JSONObject peerRecord = E2eStore.loadPeer(app, from);
            String friend = "";
            if (peerRecord != null) {
                String value = peerRecord.optString("friend", "");
                if (value != null) friend = value;
            }
            Long gt = null;
            if (!friend.equals("yes")) {
                // Not a friend: look for a live group with the sender as a member.
                String peer = E2eStore.normalizeAddress(from);
                HashMap buddy;
                try {
                    buddy = Limit.loadBuddyAddresses(app);
                } catch (NoSuchAlgorithmException e) {
                    throw rethrow(e);
                }
                Set peerAddrs = E2eStore.listPeerAddresses(app);
                ArrayList groups = Limit.loadGroups(app);
                Iterator it = groups.iterator();
                JSONObject g = null;
                while (it.hasNext()) { JSONObject cand = (JSONObject) it.next();
                    if (cand.optBoolean("gone", false)) continue;
                    List members;
                    try {
                        members = Limit.getMembers(cand);
                    } catch (JSONException e) {
                        // A member that is not a JSON object ends the broadcast, as below.
                        throw rethrow(e);
                    }
                    // A group with no members cannot match the sender and is passed over.
                    if (members.isEmpty()) continue;
                    boolean found = false;
                    for (Object item : members) {
                        JSONObject member = (JSONObject) item;
                        String memberId;
                        try {
                            memberId = member.getString("i");
                        } catch (JSONException e) {
                            throw rethrow(e);
                        }
                        String memberAddress = member.optString("a");
                        // Each member's address is resolved from its id, its own "a" value, the
                        // buddy map and the stored peer addresses, then normalized; the first
                        // matching group in load order wins.
                        if (E2eStore.normalizeAddress(Limit.resolveMemberAddress(
                                memberId, memberAddress, buddy, peerAddrs)).equals(peer)) { found = true; break; }
                    }
                    if (found) { g = cand; break; }
                }
                if (g != null) {
                    long groupThread = g.optLong("thread", -1L);
                    // The -1 default or any value of zero or below leaves gt null, so the part is
                    // dropped even though a group matched.
                    if (groupThread > 0L) gt = groupThread;
                }
                if (gt == null) continue;
            }

            DevLog.INSTANCE.appendLog(app, "friends", "wake in");
            if (Limit.cached == null) { // only when no live instance is set
                // Skip muted threads.
                ArchiveStore db = new ArchiveStore(app);
                // Group wakes use the group's thread; friend wakes use a thread keyed by the
                // sender's address alone, created if absent.
                long thread = gt != null ? gt : db.getOrCreateThreadId(CollectionUtils.singleton(from));
                if (db.loadIdSet("muted").contains(thread))
                    continue;
                RegexPattern urgent = MessageNotifier.URGENT_PATTERN;
                Object name;
                try {
                    name = db.contactFor(from).get("name");
                } catch (Exception e) {
                    throw rethrow(e);
                }
                // Falls back to the raw address when the contact has no name that is a String.
                String fromName = name instanceof String ? (String) name : from;
                if (thread < 0) continue; // no thread to open

                Notification note = new Notification.Builder(app, MessageNotifier.getMessageSoundChannel(app))
                        .setSmallIcon(R.drawable.ic_stat_ghost)
                        .setContentTitle(fromName)
                        .setContentText("New message. Open Uplink to read it.")
                        .setContentIntent(MessageNotifier.createOpenThreadIntent(app, thread))
                        .setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setColor(0xFF4F5BD5)
                        .build();
                try {
                    // The thread id, cast to int, is the notification id, so a later wake for the
                    // same thread replaces the earlier notification.
                    MessageNotifier.ensureChannels(app).notify((int) thread, note);
                } catch (SecurityException ignored) {}
            }
        }
    }

    /** Throws a checked exception on unchanged, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the original checked exception is thrown
        // as it is; the RuntimeException return type lets callers write throw rethrow(e) so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
