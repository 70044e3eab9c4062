// Stand-in for media3's SlidingPercentile (renamed EventCache): the samples and their bookkeeping.
package unnamed;

import java.util.ArrayList;

public class EventCache {
    public final ArrayList<Object> entries = new ArrayList<>();
    public int sortOrder = -1;
    public int totalWeight;
    public int recycledCount;
}
