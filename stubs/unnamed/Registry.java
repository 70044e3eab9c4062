// Stand-in for media3's Util.formatInvariant as RtpInterleavedSource uses it: a prefix and two
// numbers with a separator.
package unnamed;

public final class Registry {
    private Registry() {
    }

    public static String formatRange(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }
}
