/*
 * Presents the keys of a map whose values are collections as a set, delegating lookups, equality,
 * hashing and size to the map, while removal keeps the owner's totalSize count in step with the
 * values dropped.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MapKeySetView extends AbstractKeySet {
    public final Map map;
    public final MapOwner owner;

    public MapKeySetView(MapOwner mapOwner, Map map) {
        super();
        this.owner = mapOwner;
        map.getClass();
        this.map = map;
    }

    @Override
    public final void clear() {
        // Clears through the iterator so each key goes through MapIterator.remove instead of a
        // bulk map clear.
        Iterator it = iterator();
        while (((MapIterator) it).hasNext()) {
            ((MapIterator) it).next();
            ((MapIterator) it).remove();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || this.map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new MapIterator(this, this.map.entrySet().iterator());
    }

    @Override
    public final boolean remove(Object obj) {
        // Removing a key also empties its value collection and subtracts that size; a key holding
        // 3 values lowers totalSize by 3 and returns true, while an absent key or an empty
        // collection returns false.
        Collection collection = (Collection) this.map.remove(obj);
        int i = 0;
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            this.owner.totalSize -= size;
            i = size;
        }
        return i > 0;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
