package unnamed;

import java.math.RoundingMode;
import java.util.List;

/**
 * Segment times are stored in timescale units and converted to microseconds by scaling with
 * 1000000 / timescale.
 */
public abstract class SegmentIndex extends SegmentBaseInfo {
    public final long segmentDurationUs;
    public final List segmentTimeline;
    public final long startNumber;
    public final long timeOffsetUs;
    public final long availabilityTimeOffsetUs;
    public final long timeShiftBufferDepthUs;

    public SegmentIndex(SegmentUri baseUri, long timescale, long presentationTimeOffset, long startNumber, long segmentDurationUs, List segmentTimeline, long timeOffsetUs, long availabilityTimeOffsetUs, long timeShiftBufferDepthUs) {
        super(baseUri, timescale, presentationTimeOffset);
        this.startNumber = startNumber;
        this.segmentDurationUs = segmentDurationUs;
        this.segmentTimeline = segmentTimeline;
        this.timeOffsetUs = timeOffsetUs;
        this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
        this.timeShiftBufferDepthUs = timeShiftBufferDepthUs;
    }

    public abstract long getSegmentCount(long periodDurationUs);

    public final long getSegmentNumber(long periodDurationUs, long periodStartUs) {
        long count = getSegmentCount(periodDurationUs);
        // A count of -1 means the segment count is open. The result is then the segment number at
        // (periodStartUs - timeShiftBufferDepthUs + timeOffsetUs) minus the first segment number.
        return count != -1 ? count : (int) (getSegmentNumAtOrBefore((periodStartUs - timeShiftBufferDepthUs) + timeOffsetUs, periodDurationUs) - getFirstSegmentNum(periodDurationUs, periodStartUs));
    }

    public final long getFirstSegmentNum(long periodDurationUs, long periodStartUs) {
        long count = getSegmentCount(periodDurationUs);
        long firstSegmentNum = startNumber;
        // The first number is startNumber when the count is known or when availabilityTimeOffsetUs
        // equals Long.MIN_VALUE + 1. Otherwise it is no earlier than the segment at periodStartUs
        // - timeShiftBufferDepthUs - availabilityTimeOffsetUs.
        if (count != -1 || availabilityTimeOffsetUs == -9223372036854775807L) {
            return firstSegmentNum;
        }
        return Math.max(firstSegmentNum, getSegmentNumAtOrBefore((periodStartUs - timeShiftBufferDepthUs) - availabilityTimeOffsetUs, periodDurationUs));
    }

    public abstract SegmentUri getSegmentUrl(TrackRepresentation representation, long index);

    public final long getSegmentDurationUs(long sequenceNumber, long periodDurationUs) {
        long segmentDurationUs;
        long timescale = this.timescale;
        long startNumber = this.startNumber;
        List segmentTimeline = this.segmentTimeline;
        if (segmentTimeline != null) {
            // The timeline is indexed by sequenceNumber - startNumber. A number outside the list
            // throws IndexOutOfBoundsException.
            segmentDurationUs = ((TimelineEntry) segmentTimeline.get((int) (sequenceNumber - startNumber))).duration;
        } else {
            long segmentCount = getSegmentCount(periodDurationUs);
            // In a counted index the last segment ends at periodDurationUs. Example: timescale
            // 1000, duration 4000 and 3 segments in a 10 s period give 4 s, 4 s, then 10 - 8 = 2
            // s.
            return (segmentCount == -1 || sequenceNumber != (startNumber + segmentCount) - 1) ? (this.segmentDurationUs * 1000000) / timescale : periodDurationUs - getSegmentTimeUs(sequenceNumber);
        }
        return (segmentDurationUs * 1000000) / timescale;
    }

    public final long getSegmentNumAtOrBefore(long positionUs, long periodDurationUs) {
        long nextSegmentNumber;
        long lowIndex = getSegmentCount(periodDurationUs);
        long startNumber = this.startNumber;
        // An empty index still answers startNumber.
        if (lowIndex == 0) {
            return startNumber;
        }
        if (segmentTimeline != null) {
            long highIndex = (lowIndex + startNumber) - 1;
            long lowIndex2 = startNumber;
            // Binary search on segment start times. An exact hit returns that segment. Otherwise
            // the result is the last segment starting before positionUs, or startNumber when
            // positionUs precedes all of them.
            while (lowIndex2 <= highIndex) {
                long midIndex = ((highIndex - lowIndex2) / 2) + lowIndex2;
                long e = getSegmentTimeUs(midIndex);
                if (e < positionUs) {
                    lowIndex2 = midIndex + 1;
                } else if (e <= positionUs) {
                    return midIndex;
                } else {
                    highIndex = midIndex - 1;
                }
            }
            return lowIndex2 == startNumber ? lowIndex2 : highIndex;
        }
        long segmentDurationUs2 = (segmentDurationUs * 1000000) / timescale;
        long startNumber2 = this.startNumber;
        // Floor division, then clamped to [startNumber, last segment]. Example: 2 s segments,
        // position 5 s, startNumber 1 give 1 + 2 = 3.
        long segmentNum = (positionUs / segmentDurationUs2) + startNumber2;
        if (segmentNum < startNumber2) {
            return startNumber2;
        }
        if (lowIndex != -1) {
            nextSegmentNumber = (startNumber2 + lowIndex) - 1;
        } else {
            nextSegmentNumber = Long.MAX_VALUE;
        }
        return Math.min(segmentNum, nextSegmentNumber);
    }

    public final long getSegmentTimeUs(long sequenceNumber) {
        List segmentTimeline = this.segmentTimeline;
        // Explicit timelines subtract presentationTimeOffset from the entry start. Otherwise the
        // start is index times duration. The scaling rounds down. Example: timescale 90000 and
        // 180000 units give 2000000 µs.
        long unscaledSegmentStartTime = segmentTimeline != null ? ((TimelineEntry) segmentTimeline.get((int) (sequenceNumber - startNumber))).startTime - presentationTimeOffset : (sequenceNumber - startNumber) * segmentDurationUs;
        RoundingMode roundingMode = RoundingMode.DOWN;
        return ConstUtils.scaleLargeValue(unscaledSegmentStartTime, 1000000L, timescale, roundingMode);
    }

    public boolean isExplicit() {
        return segmentTimeline != null;
    }

}
