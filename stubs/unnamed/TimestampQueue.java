// Stand-in for the run of frame times media3's frame-rate estimator matches (renamed
// TimestampQueue). Each time after the first adds a frame duration; a duration more than 1 ms off
// the first one is flagged (flags, by count modulo 15). It is full once 15 times came in with no
// flagged duration among the last 15.
package unnamed;

public final class TimestampQueue {
    public final boolean[] flags = new boolean[15];
    public long size;
    public long durationSumNs;
    public long durationCount;
    private long firstDurationNs;
    private long lastNs;
    private int flagged;

    public void add(long timeNs) {
        if (size == 1) {
            firstDurationNs = timeNs - lastNs;
            durationSumNs = firstDurationNs;
            durationCount = 1;
        } else if (size > 1) {
            long durationNs = timeNs - lastNs;
            int index = (int) (size % 15);
            if (flags[index]) {
                flagged--;
            }
            flags[index] = Math.abs(durationNs - firstDurationNs) > 1000000;
            if (flags[index]) {
                flagged++;
            } else {
                durationSumNs += durationNs;
                durationCount++;
            }
        }
        size++;
        lastNs = timeNs;
    }

    public boolean isFull() {
        return size >= 15 && flagged == 0;
    }

    public void clear() {
        size = 0;
        durationSumNs = 0;
        durationCount = 0;
        flagged = 0;
        java.util.Arrays.fill(flags, false);
    }
}
