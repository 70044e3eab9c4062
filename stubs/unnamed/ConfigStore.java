// Stand-in for ML Kit's remote-config store on the device.
package unnamed;

import android.content.Context;

public final class ConfigStore {
    public final Context context;

    public ConfigStore(Context context) {
        this.context = context;
    }
}
