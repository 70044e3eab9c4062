// Stand-in for a Kotlin string template around a number: prefix + index + suffix.
package unnamed;

public final class Helpers {
    private Helpers() {
    }

    public static String wrapIndex(int index, String prefix, String suffix) {
        return prefix + index + suffix;
    }
}
