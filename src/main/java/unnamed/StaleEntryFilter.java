package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Accepts queued sent files (CacheEntry of the file and the time it was queued) that waited too
 * long for Google Messages to report their message, so they are dropped from the queue.
 */
public final class StaleEntryFilter implements Function1 {
    // A sent message comes back from the helper within moments; ten minutes is ample.
    private static final long MAX_AGE_MS = 600000L;
    public final long now;

    public StaleEntryFilter(long now) {
        this.now = now;
    }

    @Override
    public final Object invoke(Object entry) {
        return now - ((Number) ((ValuePair) entry).second).longValue() > MAX_AGE_MS;
    }
}
