/*
 * Adapts an Iterator into an IterableSource and collects an IterableSource into a List whose kind
 * depends on how many items it holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FlowHelper extends AbstractFlow {

    public static IterableSource fromIterator(Iterator iterator) {
        // Calling getClass fails fast with NullPointerException on a null iterator.
        iterator.getClass();
        IteratorSource source = new IteratorSource(1, iterator);
        return new ResultIterable(source);
    }

    public static List toList(IterableSource source) {
        Iterator iterator = source.iterator();
        // Zero items give EmptyLists.EMPTY and one item gives a singleton list; only two or more
        // allocate an ArrayList.
        if (!iterator.hasNext()) {
            return EmptyLists.EMPTY;
        }
        Object item = iterator.next();
        if (!iterator.hasNext()) {
            return AddressFormat.singletonList(item);
        }
        ArrayList list = new ArrayList<>();
        list.add(item);
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }
}
