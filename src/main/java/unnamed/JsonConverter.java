/*
 * Recursively turns maps, iterables, object arrays and byte arrays into org.json values. Any other
 * object, including primitive arrays such as int[], is returned unchanged.
 */
package unnamed;

import java.util.Base64;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonConverter {
    public static Object toJson(Object obj) throws JSONException {
        if (obj == null) {
            // null becomes JSONObject.NULL, which JSON output writes as null.
            Object obj2 = JSONObject.NULL;
            obj2.getClass();
            return obj2;
        } else if (obj instanceof Map) {
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Keys are turned into strings with String.valueOf, so a null key becomes "null",
                // and keys with the same string form overwrite each other.
                jSONObject.put(String.valueOf(key), toJson(value));
            }
            return jSONObject;
        } else if (obj instanceof Iterable) {
            JSONArray jSONArray = new JSONArray();
            for (Object obj3 : (Iterable) obj) {
                jSONArray.put(toJson(obj3));
            }
            return jSONArray;
        } else if (obj instanceof byte[]) {
            // Byte arrays become standard Base64 text; for example, {1, 2, 3} becomes "AQID".
            String encodeToString = Base64.getEncoder().encodeToString((byte[]) obj);
            encodeToString.getClass();
            return encodeToString;
        } else if (obj instanceof Object[]) {
            JSONArray jSONArray2 = new JSONArray();
            for (Object obj4 : (Object[]) obj) {
                jSONArray2.put(toJson(obj4));
            }
            return jSONArray2;
        } else {
            return obj;
        }
    }
}
