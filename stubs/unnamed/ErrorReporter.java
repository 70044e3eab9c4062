// Stand-in for throw helpers the shrinker outlined (renamed ErrorReporter).
package unnamed;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** A malformed subtitle: media3 wraps the ParserException in an IllegalArgumentException. */
    public static void malformed(String message) {
        throw new IllegalArgumentException(new SubtitleFormatException(message));
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}
