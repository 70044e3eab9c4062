// Stand-in for a Kotlin string template around a number: prefix + count + suffix.
package unnamed;

public final class CountText {
    private CountText() {
    }

    public static String wrap(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }
}
