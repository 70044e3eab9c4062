// Stand-in for Gson's JsonObject (renamed JsonObjectNode), on org.json: get answers null for a
// missing member.
package unnamed;

import org.json.JSONObject;

public final class JsonObjectNode {
    public final JSONObject object;

    public JsonObjectNode(JSONObject object) {
        this.object = object;
    }

    public JsonText get(String name) {
        Object member = object.opt(name);
        return member == null ? null : new JsonText(member);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
