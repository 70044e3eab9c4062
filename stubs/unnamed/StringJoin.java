// Stand-in for the string concatenations Kotlin compiles to StringBuilder calls.
package unnamed;

public final class StringJoin {
    private StringJoin() {
    }

    /** prefix followed by the number: ("date DESC LIMIT ", 20) gives "date DESC LIMIT 20". */
    public static String withNumber(long number, String prefix) {
        return prefix + number;
    }

    public static String surround(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }
}
