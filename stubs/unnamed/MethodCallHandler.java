// Stand-in for io.flutter.plugin.common.MethodChannel.MethodCallHandler: what a CallChannel hands
// each call to. The engine stand-in always passes an Arguments and a MethodResult.
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ResultSink result);
}
