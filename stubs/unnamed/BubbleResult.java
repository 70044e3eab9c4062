// Stand-in for io.flutter.embedding.engine.FlutterEngine. No Dart VM runs here: engine is the
// DartExecutor, which records the entrypoint it was started with, and messenger carries the
// channels between the app's handlers and the UI (the console or a test plays the Dart side).
package unnamed;

import android.content.Context;

import io.flutter.plugin.platform.c;

import java.util.List;

public final class BubbleResult {
    /** The DartExecutor: runs an entrypoint once. */
    public static final class DartExecutor {
        public EngineLoader entrypoint;
        public List<String> entrypointArgs;

        public void start(EngineLoader entrypoint, List<String> args) {
            if (this.entrypoint != null) {
                // As in Flutter: an executor that runs already is left alone.
                return;
            }
            this.entrypoint = entrypoint;
            this.entrypointArgs = args;
        }
    }

    public final DartExecutor engine = new DartExecutor();
    public final Messenger messenger = new Messenger();
    // The navigation channel's initial route, set before the entrypoint starts.
    public String initialRoute = "/";

    public BubbleResult(Context context, String[] dartVmArgs, c platformViews, boolean automaticallyRegisterPlugins,
            boolean waitForRestorationData) {
    }

    public void destroy() {
        messenger.clear();
    }
}
