/*
 * Single-method callback that is handed an exception to handle.
 */
package unnamed;

public interface ErrorCallback {
    void onError(Exception e);
}
