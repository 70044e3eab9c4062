package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells whether people have the app: a text from them that only the app writes (the hidden
 * marker or a "ghost:" text) is in the phone's SMS store.
 */
public final class GhostChecker {
    private GhostChecker() {
    }

    /** True when every address has sent such a text. Unreadable SMS counts as none. */
    public static boolean hasGhost(Context context, List addresses) {
        Set<String> senders = new HashSet<>();
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"address"}, "body LIKE ? OR body LIKE ?",
                new String[]{"%" + HiddenMarker.MARKER + "%", "%ghost:%"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String sender = cursor.getString(0);
                if (sender != null) {
                    senders.add(E2eStore.normalizeAddress(sender));
                }
            }
        } catch (Exception e) {
            return false;
        }
        if (addresses.isEmpty()) {
            return false;
        }
        for (Object address : addresses) {
            if (!senders.contains(E2eStore.normalizeAddress((String) address))) {
                return false;
            }
        }
        return true;
    }
}
