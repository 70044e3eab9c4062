// Stand-in for media3's DefaultAnalyticsCollector (renamed EventSource): the event times it keeps
// by event flag.
package unnamed;

import android.util.SparseArray;

public class EventSource {
    public final SparseArray eventTimes = new SparseArray();
}
