// Stand-in for Flutter's MethodChannel.Result (renamed MethodResult). The files name the same
// type ResultSink, CallbackClient, ReplySink, ChannelResult, MethodReply and CallResult and cast
// one to another; every MethodResult is each of them, so those casts hold.
package unnamed;

public interface MethodResult extends ResultSink, CallbackClient, ReplySink, ChannelResult, MethodReply, CallResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
