// Stand-in for io.flutter.plugin.common.MethodCall: a call's method name and its arguments (the
// decoded message; a Map for the app's calls).
package unnamed;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    // The named argument, or null when the arguments are no map or lack the key.
    public Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        throw new ClassCastException("arguments are not a map: " + arguments.getClass());
    }

    // The same as argument; callers use both names.
    public Object get(String key) {
        return argument(key);
    }
}
