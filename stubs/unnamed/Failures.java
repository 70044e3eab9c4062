// Stand-in for Kotlin's error(message) and a bare IllegalStateException throw, outlined by R8.
package unnamed;

public final class Failures {
    private Failures() {
    }

    public static void fail(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }

    public static void unexpected() {
        throw new IllegalStateException();
    }
}
