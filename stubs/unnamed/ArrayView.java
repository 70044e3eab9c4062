// Stand-in for kotlin.collections.ArrayAsCollection: a read-only list view of an array.
package unnamed;

import java.util.AbstractList;

public final class ArrayView extends AbstractList<Object> {
    public final Object[] values;

    public ArrayView(Object[] values) {
        this.values = values;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
