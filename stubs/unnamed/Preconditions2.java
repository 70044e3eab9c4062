// Stand-in for the shrinker-merged precondition throwers of the bundled libraries (Kotlin, AutoValue): each throws.
package unnamed;

public final class Preconditions2 {
    private Preconditions2() {
    }

    /** A required value was null (AutoValue's "Null x" check). */
    public static void failNull(String message) {
        throw new NullPointerException(message);
    }

    /** A failed requirement (Kotlin's require): IllegalArgumentException with the message. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
