// Stand-in for MethodChannel.MethodCallHandler under the name VpnCallbackHandler implements (its
// result parameter is named ReplySink there).
package unnamed;

public interface CallHandler extends MethodCallHandler {
    void onMethodCall(MethodCall call, ReplySink result);

    @Override
    default void onMethodCall(MethodCall call, ResultSink result) {
        onMethodCall(call, (ReplySink) result);
    }
}
