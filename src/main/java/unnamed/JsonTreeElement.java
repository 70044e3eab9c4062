/*
 * Base for JSON tree nodes, with a checked cast to an object node and a toString that serializes
 * the node through a JSON writer.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonTreeElement {
    public final JsonTreeObject asJsonObject() {
        if (this instanceof JsonTreeObject) return (JsonTreeObject) this;
        // Any element that is not an object fails with an illegal-state error that includes its
        // own JSON text.
        RecorderDispatcher.throwIllegalState("Not a JSON Object: " + toString());
        return null;
    }

    @Override public final String toString() {
        try {
            StringWriter w = new StringWriter();
            JsonOutput output = new JsonOutput(w);
            output.mode = 1;
            JsonStreams.write(output, this);
            return w.toString();
        } catch (IOException e) {
            // StringWriter does not throw IOException, so reaching this branch is treated as an
            // assertion failure.
            RecorderDispatcher.throwAssertion(e);
            return null;
        }
    }
}
