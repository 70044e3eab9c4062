// Stand-in for the renamed Kotlin string-building helper: a StringBuilder started with the parts.
package unnamed;

public final class ArgumentReader {
    private ArgumentReader() {
    }

    public static StringBuilder builderOf(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** prefix + number + suffix. */
    public static String join(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** prefix + number + suffix (BridgeCall's name for join). */
    public static String describeLength(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }

    /** A call's argument that must be there (Kotlin's argument(key)!!); the context is not used. */
    public static Object readArg(Object context, MethodCall call, String key) {
        Object value = call.argument(key);
        if (value == null) {
            throw new NullPointerException("argument " + key);
        }
        return value;
    }
}
