// Stand-in for media3's TimedValueQueue (renamed TimedQueue): values in the order of their
// timestamps; poll takes the oldest.
package unnamed;

import java.util.ArrayDeque;

public class TimedQueue {
    private final ArrayDeque<Object[]> entries = new ArrayDeque<>();

    public synchronized void add(long timestamp, Object value) {
        entries.add(new Object[]{timestamp, value});
    }

    public synchronized Object poll() {
        Object[] entry = entries.poll();
        return entry == null ? null : entry[1];
    }

    public synchronized int size() {
        return entries.size();
    }
}
