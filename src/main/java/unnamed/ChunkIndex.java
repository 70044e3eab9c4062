/*
 * Seek map over a stream split into chunks, stored as four parallel arrays indexed by chunk: byte
 * size, byte offset, duration and start time in microseconds. The constructor derives the chunk
 * count and the total duration. getSeekPoints locates a chunk for a time with
 * ConstUtils.binarySearchFloor and pairs it with the next chunk when the time falls after that
 * chunk's start.
 */
package unnamed;

import java.util.Arrays;

public final class ChunkIndex implements Listener {
    
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;
    public final int chunkCount;
    public final long durationUs;
    
    public ChunkIndex(
        final int[] sizes,
        final long[] offsets,
        final long[] durationsUs,
        final long[] timestampsUs
    ) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timestampsUs;
        // All four arrays are kept as given and must be equal in length; chunkCount is taken from
        // sizes alone.
        this.chunkCount = sizes.length;
        if (this.chunkCount > 0) {
            // Total duration is the last chunk's start plus its duration; for example, starts {0,
            // 2000000} and durations {2000000, 1500000} give 3500000.
            this.durationUs = durationsUs[this.chunkCount - 1] + timestampsUs[this.chunkCount - 1];
        }
        else {
            this.durationUs = 0L;
        }
    }
    
    @Override
    public final boolean isSeekable() {
        return true;
    }
    
    @Override
    public final long getDurationUs() {
        return durationUs;
    }
    
    @Override
    public final ConnectionPair getSeekPoints(final long timeUs) {
        final int index = ConstUtils.binarySearchFloor(timesUs, timeUs, true);
        final SeekPosition seekPoint =
            new SeekPosition(timesUs[index], offsets[index]);
        // Returns the same point twice when the chunk starts at or after the target or has no
        // successor; for example, times {0, 2000, 4000}, target 3000 and index 1 give the pair
        // (2000, 4000).
        if (timesUs[index] >= timeUs || index == chunkCount - 1) {
            return new ConnectionPair(seekPoint, seekPoint);
        }
        else {
            return new ConnectionPair(
                seekPoint,
                new SeekPosition(timesUs[index + 1], offsets[index + 1])
            );
        }
    }
    
    @Override
    public final String toString() {
        return "ChunkIndex(length="+chunkCount+", "
            +"sizes="+Arrays.toString(sizes)+", "
            +"offsets="+Arrays.toString(offsets)+", "
            +"timeUs="+Arrays.toString(timesUs)+", "
            +"durationsUs="+Arrays.toString(durationsUs)+")";
    }
}
