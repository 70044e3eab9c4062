// Stand-in for kotlin.ranges.RangesKt (renamed): until.
package unnamed;

import kotlin.ranges.RangesKt;

public final class fu1 {
    // 0 until n
    public static q70 d(int from, int until) {
        return new q70(RangesKt.until(from, until));
    }
}
