package com.altevio.ghostmessaging;

import android.content.Context;

import unnamed.ChannelCall;
import unnamed.ChannelResult;
import unnamed.DevLog;

// Loads the direct network's native core on first use and hands it the app's context.
public final class P2pCore {
    private P2pCore() {}
    /**
     * This single instance is also the lock that install synchronizes on.
     */
    public static final P2pCore INSTANCE = new P2pCore();

    // Whether the core has taken the app's context.
    public static volatile boolean loaded;

    // Answers the "install" call; anything else is not implemented.
    public static void handleCall(Context context, ChannelCall call, ChannelResult result) {
        if (call.method.equals("install")) {
            // The result is true only when the core took the context.
            result.success(INSTANCE.install(context));
        } else {
            result.notImplemented();
        }
    }

    // Idempotent; returns whether the core is up.
    private synchronized boolean install(Context context) {
        // After one success, later calls never load the library again.
        if (loaded) return true;
        try {
            // After a failure, loaded stays false, so the next call tries the load again.
            System.loadLibrary("ghost_p2p");
            // Passing the application context keeps the core from holding on to an activity.
            final Context app = context.getApplicationContext();
            loaded = nativeInstall(app);
            android.util.Log.i("GhostP2p", loaded
                    ? "the direct network's core was loaded on first use and given the app's context"
                    : "the direct network's core did not take the app's context");
            if (!loaded) DevLog.INSTANCE.appendLog(context, "p2p", "the direct network's core did not take the app's context");
        } catch (UnsatisfiedLinkError e) {
            // A build without the library is still a build.
            android.util.Log.i("GhostP2p", "the direct network's core is not in this build");
        } catch (Throwable e) {
            // Any other failure is logged, not thrown.
            android.util.Log.w("GhostP2p", "the direct network's core was not given the app's context: " + e.getClass().getSimpleName());
            DevLog.INSTANCE.appendLog(context, "p2p", "the direct network's core was not given the app's context: " + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()));
        }
        // This is false after any failure, including a library that is missing from the build.
        return loaded;
    }

    private native boolean nativeInstall(Context appContext);
}
