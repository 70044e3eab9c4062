// Stand-in for Flutter's MethodChannel.Result under the name P2pCore uses.
package unnamed;

public interface ChannelResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
