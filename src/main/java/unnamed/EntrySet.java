/*
 * Presents the entries of a ReadOnlyMap as a set whose size is the count fixed at construction.
 * Iteration and copying go through an EntryListView that is created on first use.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntrySet extends AbstractSetBase {
    public final transient ReadOnlyMap map;
    public final transient Object[] keyValues;
    public final transient int count;

    public EntrySet(ReadOnlyMap map, Object[] keyValues, int count) {
        super(2);
        this.map = map;
        this.keyValues = keyValues;
        this.count = count;
    }

    @Override
    public boolean contains(Object obj) {
        // Membership is decided by looking the key up in the map. An entry whose value is null
        // never matches, and any object that is not a Map.Entry returns false.
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object value = entry.getValue();
        return value != null && value.equals(this.map.get(key));
    }

    @Override
    public final int copyInto(Object[] objArr) {
        // copyInto and iterator share one view cached in backingMap, so only the first of these
        // calls allocates it.
        ReadOnlyList list = this.backingMap;
        if (list == null) {
            list = new EntryListView(this);
            this.backingMap = list;
        }
        return list.copyInto(objArr);
    }

    @Override
    public int size() {
        return this.count;
    }

    @Override
    public final Iterator iterator() {
        ReadOnlyList list = this.backingMap;
        if (list == null) {
            list = new EntryListView(this);
            this.backingMap = list;
        }
        return list.listIterator(0);
    }
}
