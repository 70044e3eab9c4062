// Stand-in for Kotlin's string concatenation helpers: the parts joined into one string.
package unnamed;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(Object... parts) {
        return Strings.joinParts(parts);
    }

    public static String join(Object... parts) {
        return Strings.joinParts(parts);
    }

    /** prefix followed by the number. */
    public static String prefixed(long number, String prefix) {
        return prefix + number;
    }
}
