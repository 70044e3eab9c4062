// Stand-in for kotlin.ranges.IntRange: the ints from first to last, both included.
package unnamed;

import java.util.Iterator;

public final class IndexRange implements Iterable<Integer> {
    public final int first;
    public final int last;

    public IndexRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    /** first until end: end itself is left out. */
    static IndexRange until(int first, int end) {
        return end <= Integer.MIN_VALUE ? new IndexRange(1, 0) : new IndexRange(first, end - 1);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IndexRangeIterator(first, last);
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
