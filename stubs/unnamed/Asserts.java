// Stand-in for com.google.android.gms.common.internal.Preconditions: the checks LanguageIdentifier makes.
package unnamed;

public final class Asserts {
    private Asserts() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
