package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What is known about picture messages, kept in the "mms" prefs: why a message failed ("why:<id>",
 * shown with it) and whether to send it smaller next time ("small:<id>"), the last send and the
 * last download, and the content locations still waiting to be fetched.
 */
public final class MmsManager {
    private MmsManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mms", 0);
    }

    /** Remembers a failure; small is true when the carrier may take the message if it is smaller. */
    public static void setFailureReason(Context context, Uri uri, String reason, boolean small) {
        String id = uri.getLastPathSegment();
        prefs(context).edit().putString("why:" + id, reason).putBoolean("small:" + id, small).apply();
    }

    public static void clearStatus(Context context, Uri uri) {
        String id = uri.getLastPathSegment();
        prefs(context).edit().remove("why:" + id).remove("small:" + id).apply();
    }

    /** kind is "send" or "download". */
    public static void saveLastAttempt(Context context, String kind, boolean ok, String detail) {
        JSONObject attempt = new JSONObject();
        try {
            attempt.put("ok", ok).put("detail", detail).put("at", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        prefs(context).edit().putString("last:" + kind, attempt.toString()).apply();
    }

    /** A content location an MMS notice announced, until its message is fetched. */
    public static void addWaiting(Context context, String location) {
        Set<String> waiting = new HashSet<>(prefs(context).getStringSet("waiting", new HashSet<>()));
        if (waiting.add(location)) {
            prefs(context).edit().putStringSet("waiting", waiting).apply();
        }
    }

    public static void removeWaiting(Context context, String location) {
        Set<String> waiting = new HashSet<>(prefs(context).getStringSet("waiting", new HashSet<>()));
        if (waiting.remove(location)) {
            prefs(context).edit().putStringSet("waiting", waiting).apply();
        }
    }

    /**
     * The carrier, mobile data, whether the carrier allows picture messages and their largest
     * size, the last send and download ({ok, detail, at}) and how many wait to be fetched. What
     * the phone won't say is left out.
     */
    public static Map buildStatus(Context context) {
        LinkedHashMap status = new LinkedHashMap();
        int subscription = SubscriptionManager.getDefaultSmsSubscriptionId();
        try {
            TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
            if (SubscriptionManager.isValidSubscriptionId(subscription)) {
                telephony = telephony.createForSubscriptionId(subscription);
            }
            String carrier = telephony.getSimOperatorName();
            if (carrier != null && carrier.length() > 0) {
                status.put("carrier", carrier);
            }
            status.put("dataOn", telephony.isDataEnabled());
        } catch (Exception ignored) {
        }
        try {
            Bundle config = SmsManagers.forSubscription(context, subscription).getCarrierConfigValues();
            status.put("allowed", config.getBoolean("enabledMMS", true));
            status.put("maxBytes", config.getInt("maxMessageSize", 307200));
        } catch (Exception ignored) {
        }
        status.put("lastSend", lastAttempt(context, "send"));
        status.put("lastDownload", lastAttempt(context, "download"));
        status.put("waiting", prefs(context).getStringSet("waiting", new HashSet<>()).size());
        return status;
    }

    private static Map lastAttempt(Context context, String kind) {
        String stored = prefs(context).getString("last:" + kind, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject attempt = new JSONObject(stored);
            LinkedHashMap map = new LinkedHashMap();
            map.put("ok", attempt.optBoolean("ok"));
            map.put("detail", attempt.optString("detail"));
            map.put("at", attempt.optLong("at"));
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
