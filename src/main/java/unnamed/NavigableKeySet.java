/*
 * Presents the keys of a NavigableMap as a NavigableSet. Every neighbour lookup delegates to the
 * map's matching key method. Every range or reversed view wraps the map's own range or descending
 * view in a new instance with the same owner, so all derived sets stay backed by the original map.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedSet;

public final class NavigableKeySet extends KeySetBase implements NavigableSet {

    /**
     * Kept so that each derived view can be built with the same owner that was passed to the base
     * class.
     */
    public final MapOwner owner;

    public NavigableKeySet(MapOwner owner, NavigableMap map) {
        super(owner, map);
        this.owner = owner;
    }

    @Override
    public final NavigableMap backingMap() {
        // The cast relies on the constructor having handed a NavigableMap to the base class.
        return (NavigableMap) map;
    }

    @Override
    public final Object ceiling(Object obj) {
        return backingMap().ceilingKey(obj);
    }

    @Override
    public final Iterator descendingIterator() {
        // Walks the reversed view, so keys come out from largest to smallest.
        return ((MapKeySetView) descendingSet()).iterator();
    }

    @Override
    public final NavigableSet descendingSet() {
        NavigableMap descendingMap = backingMap().descendingMap();
        return new NavigableKeySet(owner, descendingMap);
    }

    @Override
    public final Object floor(Object obj) {
        return backingMap().floorKey(obj);
    }

    @Override
    public final NavigableSet headSet(Object obj, boolean z) {
        NavigableMap headMap = backingMap().headMap(obj, z);
        return new NavigableKeySet(owner, headMap);
    }

    @Override
    public final Object higher(Object obj) {
        return backingMap().higherKey(obj);
    }

    @Override
    public final Object lower(Object obj) {
        return backingMap().lowerKey(obj);
    }

    @Override
    public final Object pollFirst() {
        // Removing through the iterator deletes the entry from the backing map. An empty set
        // returns null instead of throwing.
        KeyIterator it = (KeyIterator) iterator();
        if (it.hasNext()) {
            Object next = it.next();
            it.remove();
            return next;
        }
        return null;
    }

    @Override
    public final Object pollLast() {
        // Mirrors pollFirst on the reversed view, so the largest key is removed and returned, or
        // null when the set is empty.
        Iterator descendingIterator = descendingIterator();
        if (descendingIterator.hasNext()) {
            Object next = descendingIterator.next();
            descendingIterator.remove();
            return next;
        }
        return null;
    }

    @Override
    public final NavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        NavigableMap subMap = backingMap().subMap(obj, z, obj2, z2);
        return new NavigableKeySet(owner, subMap);
    }

    @Override
    public final NavigableSet tailSet(Object obj, boolean z) {
        NavigableMap tailMap = backingMap().tailMap(obj, z);
        return new NavigableKeySet(owner, tailMap);
    }

    @Override
    public final SortedSet headSet(Object obj) {
        // The one-argument forms follow the SortedSet convention: head is exclusive, tail is
        // inclusive, and sub includes its lower bound but not its upper. For keys {1,2,3},
        // subSet(1,3) yields {1,2}.
        return headSet(obj, false);
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        return subSet(obj, true, obj2, false);
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        return tailSet(obj, true);
    }
}
