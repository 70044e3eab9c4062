// Stand-in for Flutter's MethodChannel.Result under the name GhostCallHandler uses.
package unnamed;

public interface CallbackClient {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
