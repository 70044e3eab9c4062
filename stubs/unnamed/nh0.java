// Stand-in for Flutter's MethodChannel.Result (renamed), as a handler answers through it.
package unnamed;

public interface nh0 extends ph0 {
    void success(Object result);
}
