/*
 * Serves the WakelockApi over the engine's binary messenger and applies a Wakelock's
 * keep-screen-on state to the current activity's window. Engine attach registers this object and
 * creates the Wakelock, and engine detach unregisters it by passing null and drops the Wakelock.
 * Activity attach, including reattach after a configuration change, stores the activity and sets
 * the window flag when the wakelock is enabled. Activity detach clears only the activity.
 */
package unnamed;

import android.app.Activity;
import android.view.Window;

public final class WakelockPlugin implements EngineAwarePlugin, WakelockApi, ActivityAwarePlugin {

    public Wakelock wakelock;

    @Override
    public final void onAttachedToEngine(EngineBinding flutterPluginBinding) {
        Messenger binaryMessenger = flutterPluginBinding.binaryMessenger;
        binaryMessenger.getClass();
        WakelockApi api = this;
        WakelockApiSetup.setUp(Companion, binaryMessenger, api);
        this.wakelock = new Wakelock(0);
    }

    @Override
    public final void onDetachedFromEngine(EngineBinding binding) {
        Messenger binaryMessenger = binding.binaryMessenger;
        binaryMessenger.getClass();
        WakelockApiSetup.setUp(Companion, binaryMessenger, null);
        wakelock = null;
    }

    @Override
    public final void onAttachedToActivity(ActivityBinding binding) {
        binding.getClass();
        Wakelock wakelock = this.wakelock;
        // With no prior engine attach there is no Wakelock, so the activity binding is ignored.
        if (wakelock != null) {
            Activity activity = (HostActivity) ((ActivityBindingImpl) binding).activity;
            wakelock.activity = activity;
            if (wakelock.enabled) {
                Window window = activity.getWindow();
                if (window != null) {
                    // 128 is FLAG_KEEP_SCREEN_ON
                    if (wakelock.enabled) {
                        window.addFlags(128);
                    } else {
                        window.clearFlags(128);
                    }
                }
            }
        }
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        binding.getClass();
        onAttachedToActivity(binding);
    }

    @Override
    public final void onDetachedFromActivity() {
        // The enabled state is kept, so a later activity attach reapplies the flag.
        if (this.wakelock != null) {
            this.wakelock.activity = null;
        }
    }
}
