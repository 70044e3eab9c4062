/*
 * ResponseBody over a header set and an open source; length and media type are parsed from the
 * headers on each call, and source() returns the same object every time.
 */
package unnamed;

public final class HttpResponseBody extends ResponseBody {
    public final Headers headers;
    public final BodySource source;

    public HttpResponseBody(Headers headers, BodySource source) {
        this.headers = headers;
        this.source = source;
    }

    @Override
    public final long contentLength() {
        return HeaderUtils.parseContentLength(this.headers);
    }

    @Override
    public final MediaType contentType() {
        String header = this.headers.get("Content-Type");
        // A missing Content-Type header gives a null media type.
        return header != null ? MediaType.parse(header) : null;
    }

    @Override
    public final BufferedSource source() {
        return this.source;
    }
}
