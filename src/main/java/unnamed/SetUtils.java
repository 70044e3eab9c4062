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

    public static Set singleton(Object t) {
        Set set = Collections.singleton(t);
        return set;
    }
}
