// Stand-in for kotlin.ranges.IntProgressionIterator (step 1); its hasNext flag is read under two names.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexRangeIterator implements Iterator<Integer> {
    private final int finalElement;
    public boolean hasNext;
    public boolean hasMore;
    private int next;

    public IndexRangeIterator(int first, int last) {
        this.finalElement = last;
        this.hasNext = first <= last;
        this.hasMore = hasNext;
        this.next = hasNext ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    public int nextInt() {
        int value = next;
        if (value == finalElement) {
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
            hasMore = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
