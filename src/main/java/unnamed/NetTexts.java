package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Which SMS rows came or went over the ghost-net rather than the carrier: their ids, comma
 * separated in the "friends" prefs under "net", where ArchiveStore reads them to mark a message
 * "via net".
 */
public final class NetTexts {
    public static final NetTexts INSTANCE = new NetTexts();

    private NetTexts() {
    }

    /** Marks the SMS row id as a net text; the last 4000 are kept, as for group texts. */
    public final synchronized void updateState(Context context, long messageId) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("friends", 0);
        String stored = prefs.getString("net", "");
        List<String> ids = new ArrayList<>();
        for (String part : (stored == null ? "" : stored).split(",")) {
            if (part.length() > 0) {
                ids.add(part);
            }
        }
        ids.add(String.valueOf(messageId));
        if (ids.size() > 4000) {
            ids = ids.subList(ids.size() - 4000, ids.size());
        }
        prefs.edit().putString("net", String.join(",", ids)).apply();
    }
}
