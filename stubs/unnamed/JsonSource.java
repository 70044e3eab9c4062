// Stand-in for Gson's JsonParser and JsonElement, second copy (renamed JsonSource), on org.json.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonSource {
    public final Object value;

    JsonSource(Object value) {
        this.value = value;
    }

    /**
     * Text after the first value is ignored here, while Gson throws when the whole document is not
     * consumed.
     */
    public static JsonSource parse(String text) {
        try {
            return new JsonSource(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new JsonReadFailure(e);
        }
    }

    public JsonMap asObject() {
        if (!(value instanceof JSONObject)) {
            throw new IllegalStateException("Not a JSON Object: " + value);
        }
        return new JsonMap((JSONObject) value);
    }

    public String asString() {
        if (value instanceof JSONObject || value == JSONObject.NULL) {
            throw new IllegalStateException("Not a JSON primitive: " + value);
        }
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
