// Stand-in for kotlin.collections.EmptySet: the one empty, read-only set.
package unnamed;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * Unlike Kotlin's EmptySet, there is no readResolve, so deserializing yields a new instance, not
 * INSTANCE.
 */
public final class EmptyLists2 extends AbstractSet implements Serializable {
    public static final EmptyLists2 INSTANCE = new EmptyLists2();
    public static final EmptyLists2 EMPTY = INSTANCE;

    private EmptyLists2() {
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
