// Stand-in for kotlin.ranges.IntRange (renamed); its iterator is r70.
package unnamed;

import java.util.Iterator;

import kotlin.ranges.IntRange;

public final class q70 implements Iterable<Integer> {
    public final IntRange range;

    public q70(IntRange range) {
        this.range = range;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new r70(range.iterator());
    }
}
