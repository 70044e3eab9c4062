package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import java.util.HashSet;

/**
 * The MMS push side's leftovers: a content location stays in the "waiting" list (MmsManager) until
 * its message is fetched; one whose notification is gone from the phone (deleted, or fetched while
 * the app was stopped) no longer waits.
 */
public final class MmsPushHelper {
    private MmsPushHelper() {
    }

    public static void sweep(Context context) {
        HashSet<String> waiting = new HashSet<>(context.getSharedPreferences("mms", 0)
                .getStringSet("waiting", new HashSet<>()));
        for (String location : waiting) {
            boolean present;
            try (Cursor cursor = context.getContentResolver().query(Telephony.Mms.CONTENT_URI,
                    new String[]{"ct_l"}, "m_type = ? AND ct_l = ?", new String[]{"130", location}, null)) {
                present = cursor != null && cursor.moveToFirst();
            }
            if (!present) {
                MmsManager.removeWaiting(context, location);
            }
        }
    }
}
