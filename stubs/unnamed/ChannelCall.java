// Stand-in for io.flutter.plugin.common.MethodCall under the name P2pCore uses.
package unnamed;

public class ChannelCall extends MethodCall {
    public ChannelCall(String method, Object arguments) {
        super(method, arguments);
    }
}
