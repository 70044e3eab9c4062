// Stand-in for Flutter's MethodChannel.Result under the name LoraUsbManager uses.
package unnamed;

public interface MethodReply {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
