// Stand-in for Gson's JsonObject, second copy (renamed JsonMap), on org.json: get answers null for
// a missing member.
package unnamed;

import org.json.JSONObject;

public final class JsonMap {
    public final JSONObject object;

    public JsonMap(JSONObject object) {
        this.object = object;
    }

    public JsonSource get(String name) {
        Object member = object.opt(name);
        return member == null ? null : new JsonSource(member);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
