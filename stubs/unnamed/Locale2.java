// Stand-in for Guava's ImmutableList.
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

public class Locale2 extends AbstractList implements RandomAccess {
    private final Object[] items;

    /**
     * Nulls are kept; Guava's ImmutableList never holds null.
     */
    public Locale2(Object[] items) {
        this.items = items.clone();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
