package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetUtils {

    public static Set setOf(Object... elements) {
        if (elements.length > 0) {
            if (elements.length == 1) {
                return singleton(elements[0]);
            }
            LinkedHashSet set = new LinkedHashSet(HashCapacity.forSize(elements.length));
            for (Object element : elements) {
                set.add(element);
            }
            return set;
        }
        return EmptySet.INSTANCE;
    }

    /** The set's elements followed by the new ones, in order, each once. */
    public static Set plus(Set set, Iterable elements) {
        LinkedHashSet result = new LinkedHashSet(set);
        for (Object element : elements) {
            result.add(element);
        }
        return result;
    }

    public static Set singleton(Object t) {
        Set set = Collections.singleton(t);
        return set;
    }

    // Kotlin's union: the elements of both, in order, each once.
    public static Set union(Iterable first, Iterable second) {
        return kotlin.collections.CollectionsKt.union(first, second);
    }
}
