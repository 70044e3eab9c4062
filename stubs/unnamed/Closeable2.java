// Stand-in for MethodChannel.MethodCallHandler under the name GhostCallHandler implements (its
// call parameter is named Arguments there).
package unnamed;

public interface Closeable2 extends MethodCallHandler {
    void onMethodCall(Arguments call, ResultSink result);

    @Override
    default void onMethodCall(MethodCall call, ResultSink result) {
        onMethodCall((Arguments) call, result);
    }
}
