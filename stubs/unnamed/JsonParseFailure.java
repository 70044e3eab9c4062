// Stand-in for Gson's JsonParseException (renamed JsonParseFailure).
package unnamed;

public class JsonParseFailure extends RuntimeException {
    public JsonParseFailure(Throwable cause) {
        super(cause);
    }
}
