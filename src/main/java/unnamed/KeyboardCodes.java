/*
 * Works with codes that MessageNotifier.extractCode pulls out of message text. notifyCodesChanged
 * tells observers of this package's codes/latest content URI that a code arrived, unless the ui
 * preference kbd_codes is "off". selectRecentCodes sorts timestamped messages and returns up to
 * three distinct recent codes as CodeEntry objects.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class KeyboardCodes {
    private static final String MODE_KBD_CODES_OFF = "off";

    public static void notifyCodesChanged(Context context, String messagesJson) throws IOException {
        // Throws NullPointerException for a null message before any preference is read.
        messagesJson.getClass();
        // A missing setting counts as "on", so only an explicit "off" turns notification off.
        String codesMode = context.getSharedPreferences("ui", 0).getString("kbd_codes", "on");

        // Do nothing if codes are disabled
        if (Checks.equal(codesMode, MODE_KBD_CODES_OFF))
            return;

        String code = MessageNotifier.extractCode(messagesJson);
        if (code == null) // Do nothing if no code is found in the message
            return;

        try {
            ContentResolver resolver = context.getContentResolver();
            String content = "content://" + context.getPackageName() + ".codes/" +
                    "latest";
            Uri parse = Uri.parse(content);
            parse.getClass();

            // Observers learn only that the URI changed, not the code, and any exception here is
            // swallowed so the caller never sees it.
            resolver.notifyChange(parse, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each element is a CacheEntry of message text and a millisecond timestamp; the order from
     * ComparatorOrders(2) decides which duplicate and which three codes are kept.
     */
    public static ArrayList selectRecentCodes(long currentTimeMs, ArrayList codesWithTimestampsMs) throws IOException {

        ArrayList entries = new ArrayList<>();
        List sorted = CollectionUtils.sorted(codesWithTimestampsMs, new ComparatorOrders(2));
        for (Object fieldValue : sorted) {

            CacheEntry fieldValue6 = (CacheEntry) fieldValue;
            Object key = fieldValue6.first;

            String code = (String) key;
            Object value = fieldValue6.second;
            long timeStampMs = ((Number) value).longValue();
            // Keeps messages under ten minutes old and at most one minute ahead: with now
            // 1,000,000, timestamp 400,000 is dropped, 400,001 kept, and 1,060,001 dropped.
            if ((currentTimeMs - timeStampMs >= 600000) || (timeStampMs > (currentTimeMs + 60000))) {
                continue;
            }

            String extractedCode = MessageNotifier.extractCode(code);
            if (extractedCode == null) {
                continue;
            }

            // A linear search over at most two earlier entries keeps the first CodeEntry per code,
            // with that message's timestamp.
            boolean exists = false;
            if (!entries.isEmpty()) {
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    CodeEntry next = (CodeEntry) iterator.next();
                    if (next.code.equals(extractedCode)) {
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists) {
                entries.add(new CodeEntry(timeStampMs, extractedCode));
            }

            // Stops at three distinct codes; fewer are returned when the list runs out first.
            if (entries.size() == 3) {
                break;
            }
        }

        return entries;
    }

}
