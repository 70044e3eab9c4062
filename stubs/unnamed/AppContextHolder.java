// Stand-in for ML Kit's MlKitContext: the application context ML Kit works in. ML Kit's start-up
// provider is not in this build, so the context is the running application's.
package unnamed;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            throw new IllegalStateException("MlKitContext has not been initialized");
        }
        return application;
    }
}
