/*
 * Bundles a context, settings, a store and integer flags into one holder whose final fields are
 * set once by the constructor.
 */
package unnamed;

import android.content.Context;

public final class StartupConfig {
    public final Context context;
    public final AppSettings settings;
    public final AmfValue store;
    public final int flags;

    public StartupConfig(Context context, AppSettings settings, AmfValue store, int flags) {
        this.context = context;
        this.settings = settings;
        this.store = store;
        this.flags = flags;
    }
}
