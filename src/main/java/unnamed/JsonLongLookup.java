package unnamed;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

/**
 * Reads one entry of a JSON object of thread → time (kind 0: read_threads, kind 1:
 * hidden_threads) as a (thread, time) pair; null when the key is no number.
 */
public final class JsonLongLookup implements Function1 {
    public final JSONObject object;
    public final int kind;

    public JsonLongLookup(JSONObject object, int kind) {
        this.object = object;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object key) {
        Long thread = NumberParser.toLongOrNull((String) key);
        return thread != null ? new CacheEntry(thread, object.optLong((String) key)) : null;
    }
}
