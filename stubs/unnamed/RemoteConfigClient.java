// Stand-in for ML Kit's shared remote-config client: defaults the libraries add, and the values
// fetched from Google's config service. That service is not reached from this build, so no value
// is ever fetched and getValue has none.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class RemoteConfigClient {
    public static RemoteConfigClient instance;
    public final Map<Object, Object> defaults = new HashMap<>();
    public final Context context;
    public final Executor executor;

    public RemoteConfigClient(Context context, ComponentBuilder components, ConfigStatusReporter reporter, Executor executor) {
        this.context = context;
        this.executor = executor;
    }

    public String getValue(String key) {
        return null;
    }
}
