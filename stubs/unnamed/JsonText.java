// Stand-in for Gson's JsonParser and JsonElement (renamed JsonText), on org.json.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonText {
    public final Object value;

    JsonText(Object value) {
        this.value = value;
    }

    /**
     * Text after the first value is ignored here, while Gson throws when the whole document is not
     * consumed.
     */
    public static JsonText parse(String text) {
        try {
            return new JsonText(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new JsonParseFailure(e);
        }
    }

    public JsonObjectNode asObject() {
        if (!(value instanceof JSONObject)) {
            throw new IllegalStateException("Not a JSON Object: " + value);
        }
        return new JsonObjectNode((JSONObject) value);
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
