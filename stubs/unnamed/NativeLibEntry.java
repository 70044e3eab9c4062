// Stand-in for media3's AnalyticsListener.Events (renamed NativeLibEntry): the flags of the events
// of one iteration and their event times by flag.
package unnamed;

import android.util.SparseArray;

public class NativeLibEntry {
    public final FlagSet flags;
    public final SparseArray eventTimes;

    public NativeLibEntry(FlagSet flags, SparseArray eventTimes) {
        this.flags = flags;
        this.eventTimes = eventTimes;
    }
}
