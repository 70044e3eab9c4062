/*
 * Keeps a start time, a rate and an end time, copied from a SnapshotValuesBuilder when it is
 * built, and compares them as a value. Later changes to the builder do not reach an instance that
 * already exists.
 */
package unnamed;

import java.util.Objects;

public final class SnapshotValues
{
    public final long startTime;
    public final float rate;
    public final long endTime;
    
    public SnapshotValues(final SnapshotValuesBuilder builder) {
        this.startTime = builder.startTime;
        this.rate = builder.rate;
        this.endTime = builder.endTime;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SnapshotValues)) {
            return false;
        }
        final SnapshotValues snapshotValues = (SnapshotValues)o;
        // Any SnapshotValues instance can compare equal, and rate is compared with float ==.
        return this.startTime == snapshotValues.startTime && this.rate == snapshotValues.rate && this.endTime == snapshotValues.endTime;
    }
    
    @Override
    public final int hashCode() {
        return Objects.hash(this.startTime, this.rate, this.endTime);
    }
}
