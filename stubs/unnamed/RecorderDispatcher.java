// Stand-in for throw helpers the shrinker outlined (renamed RecorderDispatcher): each throws with
// the message.
package unnamed;

public final class RecorderDispatcher {
    /** The kind of a media3 ListenerSet event lambda under the same name (SwitchRunnable case 4). */
    public int kind;

    private RecorderDispatcher() {
    }

    public RecorderDispatcher(int kind) {
        this.kind = kind;
    }

    /** throw IllegalStateException(), as Kotlin's error() with no message. */
    public static void throwIllegalStateEmpty() {
        throw new IllegalStateException();
    }

    /** throw IllegalStateException(message), as Kotlin's error(message). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** throw AssertionError(message) (Dependency.toString). */
    public static void throwAssertion(String message) {
        throw new AssertionError(message);
    }
}
