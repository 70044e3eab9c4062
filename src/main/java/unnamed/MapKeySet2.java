/*
 * Exposes the keys of an AddressBuilder as a mutable Set with no storage of its own. Size,
 * membership, adding, removing and clearing go straight to the backing builder, and iteration
 * walks it through a NextIterator. Changes made through this set are changes to the builder, and
 * the reverse.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public final class MapKeySet2 extends BaseMutableSet implements Serializable {
    /**
     * Backed by the shared AddressBuilder.EMPTY instead of a new builder.
     */
    public static final MapKeySet2 EMPTY = new MapKeySet2(AddressBuilder.EMPTY);
    public final AddressBuilder backing;

    public MapKeySet2() {
        super(0);
        this.backing = new AddressBuilder(8);
    }

    @Override
    public final int getSize() {
        return this.backing.count;
    }

    @Override
    public final boolean add(Object obj) {
        // Reports a change when addKey returns a non-negative index.
        return this.backing.addKey(obj) >= 0;
    }

    @Override
    public final boolean addAll(Collection collection) {
        collection.getClass();
        // The mutability check runs before the inherited bulk loop begins, so it comes ahead of
        // processing any element.
        this.backing.checkIsMutable();
        return super.addAll(collection);
    }

    @Override
    public final void clear() {
        this.backing.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.backing.containsKey(obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new NextIterator(this.backing, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        AddressBuilder map = this.backing;
        map.checkIsMutable();
        // A negative index from findKey means the key is absent, and nothing is changed.
        int f = map.findKey(obj);
        if (f < 0) {
            return false;
        }
        map.removeKeyAt(f);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        collection.getClass();
        this.backing.checkIsMutable();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        collection.getClass();
        this.backing.checkIsMutable();
        return super.retainAll(collection);
    }

    public MapKeySet2(AddressBuilder backing) {
        super(0);
        backing.getClass();
        this.backing = backing;
    }
}
