// Stand-in for Flutter's MethodChannel.Result under the name GhostCallHandler, SoundPlayerHandler
// and SwitchRunnable use. Every MethodResult is one (see MethodResult).
package unnamed;

public interface ResultSink {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
