// Stand-in for Flutter's MethodChannel.MethodCallHandler under the name HubPollingService implements.
package unnamed;

public interface MethodHandler {
    void onMethodCall(MethodInvocation call, CallResult result);
}
