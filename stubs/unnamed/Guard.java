// Stand-in for the renamed precondition helpers (GMS Preconditions): checkNotNull and checkState
// with the message first.
package unnamed;

public final class Guard {
    /** A library lock under the same name (DispatchRunnable2 kind 2): its monitor and release. */
    public final Object monitor = new Object();
    public boolean released;

    private Guard() {
    }

    public void release() {
        released = true;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
