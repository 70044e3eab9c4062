/*
 * Keeps one config fetch's configs and fetch time, and serializes them with the experiments array
 * into a single JSONObject that toString returns.
 */
package unnamed;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigSnapshot {
    public static final int DEFAULT_CODE;
    public final Date fetchTime;
    public final JSONObject json;
    public final JSONObject configs;

    static {
        DEFAULT_CODE = 0;
        // The epoch date is built but not kept.
        new Date(0L);
    }

    public RemoteConfigSnapshot(JSONObject configs, Date fetchTime, JSONArray experiments) throws JSONException {
        // Keys are configs_key, fetch_time_key (epoch milliseconds) and abt_experiments_key.
        // JSONObject.put removes a key on null, so a null configs or experiments leaves that key
        // out, while a null fetchTime throws.
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("configs_key", configs);
        jSONObject2.put("fetch_time_key", fetchTime.getTime());
        jSONObject2.put("abt_experiments_key", experiments);
        this.configs = configs;
        this.fetchTime = fetchTime;
        this.json = jSONObject2;
    }

    @Override
    public final String toString() {
        return this.json.toString();
    }
}
