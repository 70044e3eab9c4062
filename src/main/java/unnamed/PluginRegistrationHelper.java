package unnamed;

import android.util.Log;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Method;

/**
 * Registers the app's plugins through the generated registrant, looked up by reflection.
 */
public abstract class PluginRegistrationHelper {

    private static final String LOG_TAG = "GeneratedPluginsRegister";

    /**
     * Registers all plugins with the given engine, or logs why registration failed.
     */
    public static void registerPlugins(zw flutterEngine) {
        try {
            Class<?> clazz = GeneratedPluginRegistrant.class;
            // The method is looked up by name, so a missing or changed registrant shows up as a
            // logged error, not a crash.
            Method registrationMethod = clazz.getDeclaredMethod("registerWith", new Class[] { zw.class });
            // The method is static, so the receiver is null.
            registrationMethod.invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Tried to automatically register plugins with FlutterEngine (" + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e(LOG_TAG, "Received exception while registering", e);
        }
    }
}
