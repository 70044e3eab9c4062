// Stand-in for ML Kit's cache of event loggers, one per library, made on first use.
package unnamed;

import android.content.Context;
import android.util.LruCache;

public final class ComponentCache extends LruCache<LibraryOptions, StatusRequest> {
    public ComponentCache(int capacity) {
        super(capacity);
    }

    @Override
    protected StatusRequest create(LibraryOptions options) {
        Context context = AppContextHolder.getInstance().getContext();
        return new StatusRequest(context, new ClientInfo(context), new LibraryInfo(context, options), options.name);
    }
}
