package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Asks the system to leave the app out of battery optimization, so its networks and desk link
 * keep running in the background.
 */
public final class BatteryHelper {
    private BatteryHelper() {
    }

    /** True when the app is unrestricted already or the system's request screen opened. */
    public static boolean requestUnrestricted(Activity activity) {
        try {
            if (activity.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(activity.getPackageName())) {
                return true;
            }
            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + activity.getPackageName())));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
