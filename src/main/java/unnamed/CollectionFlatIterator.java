/*
 * Walks a MapBackedMultimap's key-to-collection map as one flat run of values, moving on to the
 * next entry's collection only when the current one is used up. Removal goes through the current
 * collection's iterator. It deletes the map entry once that collection is empty and decrements the
 * owner's totalSize so the count stays in step.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class CollectionFlatIterator implements Iterator {
    public final Iterator entryIterator;
    public Object currentKey = null;
    public Collection currentValues = null;
    /**
     * Starts as EmptyIterator, so the first next() always loads the first entry's collection.
     */
    public Iterator valueIterator = EmptyIterator.INSTANCE;
    public final MapBackedMultimap owner;

    public CollectionFlatIterator(MapBackedMultimap owner) {
        this.owner = owner;
        this.entryIterator = owner.map.entrySet().iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.entryIterator.hasNext() || this.valueIterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!this.valueIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.entryIterator.next();
            this.currentKey = entry.getKey();
            Collection collection = (Collection) entry.getValue();
            this.currentValues = collection;
            this.valueIterator = collection.iterator();
        }
        return this.valueIterator.next();
    }

    @Override // java.util.Iterator
    public final void remove() {
        this.valueIterator.remove();
        Collection collection = this.currentValues;
        Objects.requireNonNull(collection);
        if (collection.isEmpty()) {
            this.entryIterator.remove();
        }
        this.owner.totalSize--;
    }
}
