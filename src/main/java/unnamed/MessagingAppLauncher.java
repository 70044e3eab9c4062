package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony;

import java.util.LinkedHashMap;

/**
 * The messaging app the user comes from ("arriving"), and the screens that help them switch: the
 * old app itself (to turn its chat features off), its app info, the default-apps settings, and
 * links handed to other apps.
 */
public final class MessagingAppLauncher {
    /** Messaging apps with chat features (RCS), by package, with their names. */
    public static final LinkedHashMap MESSAGING_APPS = new LinkedHashMap();

    static {
        MESSAGING_APPS.put("com.google.android.apps.messaging", "Google Messages");
        MESSAGING_APPS.put("com.samsung.android.messaging", "Samsung Messages");
    }

    private MessagingAppLauncher() {
    }

    /**
     * The default SMS app when it is another app; while this app holds the role, the first known
     * messaging app that is installed. Null when there is none.
     */
    public static String findDefaultMessagingApp(Context context) {
        String current = Telephony.Sms.getDefaultSmsPackage(context);
        if (current != null && !current.equals(context.getPackageName())) {
            return current;
        }
        for (Object name : MESSAGING_APPS.keySet()) {
            try {
                context.getPackageManager().getPackageInfo((String) name, 0);
                return (String) name;
            } catch (Exception notInstalled) {
            }
        }
        return null;
    }

    /** The number of rows the provider returns, or null when it cannot be read. */
    public static Integer queryRowCount(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, selection, selectionArgs, null)) {
            return cursor == null ? null : cursor.getCount();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the old messaging app; false when there is none or it cannot start. */
    public static boolean openOldApp(Activity activity) {
        String old = findDefaultMessagingApp(activity);
        Intent launch = old == null ? null : activity.getPackageManager().getLaunchIntentForPackage(old);
        return launch != null && start(activity, launch);
    }

    /** Opens the old app where its chat features are turned off: only an app that has them. */
    public static boolean openRcsOff(Activity activity) {
        String old = findDefaultMessagingApp(activity);
        if (old == null || !MESSAGING_APPS.containsKey(old)) {
            return false;
        }
        return openOldApp(activity);
    }

    /** The system's app info screen of the old messaging app. */
    public static boolean openAppInfo(Activity activity) {
        String old = findDefaultMessagingApp(activity);
        if (old == null) {
            return false;
        }
        return start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + old)));
    }

    public static boolean openDefaultApps(Activity activity) {
        return start(activity, new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
    }

    /** Hands a link to the app that opens it; false when none does. */
    public static boolean openLink(Activity activity, String url) {
        if (url.isEmpty()) {
            return false;
        }
        return start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
