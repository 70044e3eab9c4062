/*
 * Picks where a seek should land, given how far before and after the requested time it may move.
 * resolveSeek returns the requested time when both tolerances are zero. Otherwise it returns a
 * candidate sync point inside the allowed window, preferring the closer one when both fit. EXACT
 * and AFTER_ONLY are shared instances, and equality and hashing compare only the two tolerances.
 */
package unnamed;

public final class SeekTolerance {

    public static final SeekTolerance AFTER_ONLY;

    public static final SeekTolerance EXACT;

    public final long toleranceBeforeUs;

    public final long toleranceAfterUs;

    static {
        SeekTolerance exact = new SeekTolerance(0L, 0L);
        new SeekTolerance(Long.MAX_VALUE, Long.MAX_VALUE);
        AFTER_ONLY = new SeekTolerance(Long.MAX_VALUE, 0L);
        new SeekTolerance(0L, Long.MAX_VALUE);
        EXACT = exact;
    }

    public SeekTolerance(long toleranceBeforeUs, long toleranceAfterUs) {
        // Negative tolerances are rejected; Long.MAX_VALUE stands for an unbounded side.
        Preconditions.checkArgument(toleranceBeforeUs >= 0);
        Preconditions.checkArgument(toleranceAfterUs >= 0);
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }

    public final long resolveSeek(long timeUs, long firstSyncUs, long secondSyncUs) {
        long toleranceBefore = this.toleranceBeforeUs;
        long toleranceAfter = this.toleranceAfterUs;
        if (toleranceBefore == 0 && toleranceAfter == 0) {
            return timeUs;
        }
        String str = ConstUtils.DEVICE_INFO;
        long difference = timeUs - toleranceBefore;
        long minPositionUs;
        // saturating subtraction of the tolerance before the position
        if ((toleranceBefore ^ timeUs) >= 0 | (timeUs ^ difference) >= 0) {
            minPositionUs = difference;
        } else {
            minPositionUs = ((difference >>> 63) ^ 1L) + Long.MAX_VALUE;
        }
        // a clamped result means the subtraction overflowed
        if (minPositionUs == Long.MIN_VALUE && difference != Long.MIN_VALUE
                || minPositionUs == Long.MAX_VALUE && difference != Long.MAX_VALUE) {
            minPositionUs = Long.MIN_VALUE;
        }
        // Example: time 5000 with before = Long.MAX_VALUE and after = 0 gives a window from far
        // below zero up to 5000, so sync points 3000 and 7000 resolve to 3000.
        long maxPositionUs = ConstUtils.saturatedAdd(timeUs, toleranceAfter);
        boolean firstInRange = minPositionUs <= firstSyncUs && firstSyncUs <= maxPositionUs;
        boolean secondInRange = minPositionUs <= secondSyncUs && secondSyncUs <= maxPositionUs;
        // When both fit, the second wins only if strictly closer, so ties return the first; when
        // neither is in range, the window's lower bound is returned.
        if (firstInRange && secondInRange) {
            if (Math.abs(firstSyncUs - timeUs) > Math.abs(secondSyncUs - timeUs)) {
                return secondSyncUs;
            }
        } else if (!firstInRange) {
            if (secondInRange) {
                return secondSyncUs;
            }
            return minPositionUs;
        }
        return firstSyncUs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            if (SeekTolerance.class == cls) {
                SeekTolerance other = (SeekTolerance) obj;
                if (this.toleranceBeforeUs == other.toleranceBeforeUs &&
                        this.toleranceAfterUs == other.toleranceAfterUs) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each tolerance is truncated to its low 32 bits before combining, so equal objects always
        // hash alike.
        return (int) this.toleranceBeforeUs * 31 + (int) this.toleranceAfterUs;
    }
}
