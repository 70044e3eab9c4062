// Stand-in for Gson's JsonParseException, second copy (renamed JsonReadFailure).
package unnamed;

public class JsonReadFailure extends RuntimeException {
    public JsonReadFailure(Throwable cause) {
        super(cause);
    }
}
