/*
 * Handles incoming data SMS one PDU at a time. Each part that has a sender and a non-empty payload
 * is logged by size, then either passed straight to the sink in Limit.cached or added to a JSON
 * list in preferences. That list is read, extended, trimmed and written back while holding the
 * lock on Limit.instance, so other code that takes the same lock cannot interleave with the
 * update.
 */
package com.altevio.ghostmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DevLog;
import unnamed.Limit;
import unnamed.SmsSink;
import unnamed.ValueTriple;

// Receives data SMS. Each frame goes to the live sink when there is one;
// otherwise it is kept in preferences under "net_sms"/"kept".
public final class NetSmsReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION.equals(intent.getAction())) return;
        final Context appContext = context.getApplicationContext();

        SmsMessage[] parts;
        // If the platform cannot parse the PDUs, the broadcast is dropped instead of crashing the
        // receiver.
        try {
            parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        } catch (Exception ignored) {
            parts = null;
        }
        if (parts == null) return;

        // Parts are never put back together: each PDU is handled as its own frame.
        for (final SmsMessage part : parts) {
            final String from = part.getOriginatingAddress();
            if (from == null) continue;
            final byte[] data = part.getUserData();
            if (data == null || data.length == 0) continue;

            DevLog.INSTANCE.appendLog(appContext, "net",
                    "data text in, " + data.length + " bytes");

            // Prefer the live sink; fall back to the stored queue.
            final SmsSink sink = Limit.cached;
            // Limit.cached is read once into a local, so the null check and the call both see the
            // same sink.
            if (sink != null) {
                sink.accept(from, data);
                continue;
            }
            final SharedPreferences sp =
                    appContext.getSharedPreferences("net_sms", Context.MODE_PRIVATE);
            synchronized (Limit.instance) {
                final String raw = sp.getString("kept", null);
                ArrayList kept =
                        Limit.parseRecentEntries(System.currentTimeMillis(), raw);
                // The new frame is appended with its receive time, so index 0 is always the oldest
                // and the trim below removes from the front. For example, with 61 entries one pass
                // removes the first.
                kept.add(new ValueTriple(from, data, System.currentTimeMillis()));
                // Only the newest 60 frames are kept.
                while (kept.size() > 60) kept.remove(0);
                final SharedPreferences.Editor ed = sp.edit();
                JSONArray arr = new JSONArray();
                try {
                    for (Object o : kept) {
                        final ValueTriple e = (ValueTriple) o;
                        // Each entry is stored as {"a": sender, "b": payload as Base64 without
                        // line breaks, "t": receive time in milliseconds}.
                        arr.put(new JSONObject()
                                .put("a", (String) e.first)
                                .put("b", Base64.encodeToString((byte[]) e.second, Base64.NO_WRAP))
                                .put("t", ((Number) e.third).longValue()));
                    }
                } catch (JSONException ex) {
                    throw NetSmsReceiver.<RuntimeException>rethrow(ex);
                }
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the next reader under the lock already sees this list.
                ed.putString("kept", arr.toString()).apply();
            }
        }
    }

    // Passes a checked exception on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // After erasure the cast to T is unchecked, so the checked exception leaves without being
        // declared; the RuntimeException return type only lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }
}
