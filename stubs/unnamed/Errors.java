// Stand-in for kotlin.PreconditionsKt.error: throws IllegalStateException with the message.
package unnamed;

public final class Errors {
    private Errors() {
    }

    public static void fail(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }
}
