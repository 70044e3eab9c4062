// Stand-in for the built request headers of ML Kit's REST client (renamed RequestHeaders).
package unnamed;

import java.util.Map;

public final class RequestHeaders {
    public final Map<String, String> headers;

    public RequestHeaders(HeaderBuilder builder) {
        this.headers = builder.headers;
    }
}
