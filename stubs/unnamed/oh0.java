// Stand-in for Flutter's MethodChannel.MethodCallHandler (renamed).
package unnamed;

public interface oh0 {
    void onMethodCall(kh0 call, ph0 result);
}
