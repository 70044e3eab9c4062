/*
 * Sortable event whose sequence number breaks ties between equal times; the ordering also uses the
 * flags and timeUs inherited from OffsetSample.
 */
package unnamed;

public final class TimedEvent extends OffsetSample implements Comparable {
    
    public long sequence;
    
    public TimedEvent(int tag) {
        super(tag);
    }
    
    // Flag 4 entries sort last; the rest by time, then by sequence.
    @Override
    public final int compareTo(Object o) {
        TimedEvent other = (TimedEvent) o;
        if (hasFlags(4) != other.hasFlags(4)) {
            return hasFlags(4) ? 1 : -1;
        }
        // Only the sign of the difference is used; for example, equal times with sequences 3 and 5
        // give -1.
        long deltaTime = this.timeUs - other.timeUs;
        if (deltaTime == 0L) {
            deltaTime = this.sequence - other.sequence;
            if (deltaTime == 0L) {
                return 0;
            }
        }
        return deltaTime > 0L ? 1 : -1;
    }
}
