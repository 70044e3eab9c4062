// Stand-in for Flutter's FlutterEngineCache: engines kept by id across activities.
package unnamed;

import java.util.HashMap;

public final class ConversationMerger {
    public static ConversationMerger instance;

    public final HashMap<String, Object> entries = new HashMap<>();

    public ConversationMerger(int kind) {
    }

    /** FlutterEngineCache.getInstance: the cache, made on first use. */
    public static synchronized ConversationMerger getInstance() {
        if (instance == null) {
            instance = new ConversationMerger(1);
        }
        return instance;
    }
}
