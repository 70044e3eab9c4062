/*
 * Pairs a ReferenceQueue with a synchronized HashSet, whose individual operations lock on the set.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ReferenceCleaner {
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public final Set<Object> trackedRefs =
            Collections.synchronizedSet(new HashSet<>());
}
