// Stand-in for Flutter's MethodChannel.Result under the name VpnCallbackHandler uses.
package unnamed;

public interface ReplySink {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
