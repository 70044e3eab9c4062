package unnamed;

import java.util.Comparator;

/**
 * The app's comparators, merged by the shrinker into one class and told apart by kind.
 */
public final class ComparatorOrders implements Comparator {
    public final int kind;

    public ComparatorOrders(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 2:
                // Recent messages (text, time) newest first.
                return Long.compare(((Number) ((CacheEntry) b).second).longValue(), ((Number) ((CacheEntry) a).second).longValue());
            default:
                throw new IllegalStateException("no comparator of kind " + this.kind);
        }
    }
}
