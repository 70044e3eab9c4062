// Stand-in for kotlin.ranges.RangesKt: until and coerceIn.
package unnamed;

import kotlin.ranges.RangesKt;

public final class RangeCoercer {
    private RangeCoercer() {
    }

    /** first until end. */
    public static IndexRange toRange(int first, int end) {
        return IndexRange.until(first, end);
    }

    public static IndexRange jsCoersion(int first, int end) {
        return IndexRange.until(first, end);
    }

    public static int coerceIn(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static int coerceInt(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static double coerceIn(double value, double minimum, double maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static float coerceIn(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
