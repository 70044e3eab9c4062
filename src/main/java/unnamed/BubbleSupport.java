package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Conversation bubbles: which threads have a bubble open, and whether the system lets this app's
 * notifications bubble.
 */
public final class BubbleSupport {
    // Threads whose bubble is on screen (BubbleActivity adds on resume and removes on pause).
    public static final ConcurrentHashMap.KeySetView activeThreads = ConcurrentHashMap.newKeySet();

    private BubbleSupport() {
    }

    /**
     * The bubble setting as "all", "selected" or "none": from the bubble preference on API 31 and
     * up, from areBubblesAllowed on API 30. Null when neither is given.
     */
    public static String describe(int sdk, Integer preference, Boolean allowed) {
        if (sdk >= 31 && preference != null) {
            switch (preference.intValue()) {
                case NotificationManager.BUBBLE_PREFERENCE_ALL:
                    return "all";
                case NotificationManager.BUBBLE_PREFERENCE_SELECTED:
                    return "selected";
                default:
                    return "none";
            }
        }
        if (allowed != null) {
            return allowed.booleanValue() ? "all" : "none";
        }
        return null;
    }

    // Bubbles need API 30, and the user must not have turned them off for the app.
    public static boolean isEnabled(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 30) {
            return false;
        }
        try {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            String state = sdk >= 31 ? describe(sdk, Integer.valueOf(manager.getBubblePreference()), null)
                    : describe(sdk, null, Boolean.valueOf(manager.areBubblesAllowed()));
            return !"none".equals(state);
        } catch (Exception e) {
            return false;
        }
    }
}
