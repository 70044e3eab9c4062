/*
 * Callback for a result, an error with code, message and details, or end of stream.
 */
package unnamed;

public interface ResultCallback2 {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
}
