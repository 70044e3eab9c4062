/*
 * A DelegatingList that only adds the RandomAccess marker, passing every constructor argument up.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessView extends DelegatingList implements RandomAccess {
    public RandomAccessView(ListOwner owner, Object key, List list, DelegatingList parent) {
        super(owner, key, list, parent);
    }
}
