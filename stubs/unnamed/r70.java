// Stand-in for kotlin.ranges.IntProgressionIterator (renamed): k is its hasNext field.
package unnamed;

import java.util.Iterator;

import kotlin.collections.IntIterator;

public final class r70 implements Iterator<Integer> {
    public boolean k;
    private final IntIterator source;

    public r70(IntIterator source) {
        this.source = source;
        this.k = source.hasNext();
    }

    public int nextInt() {
        int value = source.nextInt();
        k = source.hasNext();
        return value;
    }

    @Override
    public boolean hasNext() {
        return k;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
