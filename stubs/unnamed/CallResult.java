// Stand-in for Flutter's MethodChannel.Result under the name ResultCallback and HubPollingService
// use. Every MethodResult is one (see MethodResult).
package unnamed;

public interface CallResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
