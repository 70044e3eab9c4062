/*
 * Steps through a list of timeline segments by index from 0 to size minus 1, reporting each
 * segment's start and end offset by a shared base time. Example: base 1000, segment start 200 and
 * duration 50 give start 1200 and end 1250.
 */
package unnamed;

import java.util.List;

public final class SegmentTimeline extends RangeIterator {
    public final long baseTime;
    public final List segments;

    public SegmentTimeline(long baseTime, List segments) {
        // An empty list gives the range 0 to -1.
        super(0, segments.size() - 1);
        this.baseTime = baseTime;
        this.segments = segments;
    }

    @Override
    public final long getEndTime() {
        checkInRange();
        int segmentIndex = (int) (currentIndex + 0);
        TimelineSegment segment = (TimelineSegment) segments.get(segmentIndex);
        return baseTime + segment.startTime + segment.duration;
    }

    @Override
    public final long getStartTime() {
        checkInRange();
        int segmentIndex = (int) (currentIndex + 0);
        long segmentStart = ((TimelineSegment) segments.get(segmentIndex)).startTime;
        return baseTime + segmentStart;
    }
}
