// Stand-in for the request header builder of ML Kit's REST client (renamed HeaderBuilder).
package unnamed;

import java.util.LinkedHashMap;

public final class HeaderBuilder {
    public final int kind;
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public HeaderBuilder(int kind) {
        this.kind = kind;
    }

    public void set(String name, String value) {
        headers.put(name, value);
    }
}
