// Stand-in for io.flutter.plugin.common.MethodCall under the name MainActivity and the queued
// tasks use; payload is the arguments under their name. Every call the engine stand-in delivers
// is one of these, so it passes as a MethodCall and a ChannelCall too.
package unnamed;

public class Arguments extends ChannelCall {
    public final Object payload;

    public Arguments(String method, Object arguments) {
        super(method, arguments);
        this.payload = arguments;
    }
}
