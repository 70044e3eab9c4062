/*
 * Seek map over parallel arrays of segment start times and byte positions. Both lookups run a
 * floor binary search on one array and read the same index in the other, so the arrays must match
 * in length and be sorted ascending. Duration, data end and segment count are stored values, and
 * seeking is always allowed.
 */
package unnamed;

public final class SegmentSeekMap implements Seeker {
    public final long[] positions;
    public final long durationUs;
    public final long endTimeUs;
    public final int segmentCount;

    public final long[] timesUs;

    /**
     * The fifth argument is not stored.
     */
    public SegmentSeekMap(long[] timesUs, long[] positions, long durationUs, long ignored, long endTimeUs, int segmentCount) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
        this.endTimeUs = endTimeUs;
        this.segmentCount = segmentCount;
    }


    @Override
    public final long getTimeUs(long position) {
        int i = ConstUtils.binarySearchFloor(this.positions, position, true);
        return this.timesUs[i];
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final ConnectionPair getSeekPoints(long timeUs) {
        long[] times = this.timesUs;
        int f = ConstUtils.binarySearchFloor(times, timeUs, true);
        long pointTimeUs = times[f];
        SeekPoint point = new SeekPoint(pointTimeUs, this.positions[f]);
        // Adds the following entry when the request falls strictly between two entries; e.g. times
        // {0, 2000000} and a request of 1000000 give the points at indexes 0 and 1.
        if (pointTimeUs < timeUs && f != times.length - 1) {
            int i = f + 1;
            return new ConnectionPair(point, new SeekPoint(times[i], this.positions[i]));
        }
        return new ConnectionPair(point, point);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDataEndPosition() {
        return this.endTimeUs;
    }

    @Override
    public final int getSegmentCount() {
        return this.segmentCount;
    }
}
