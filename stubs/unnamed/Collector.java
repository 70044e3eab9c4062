// Stand-in for media3's SubtitleExtractor as it collects samples (renamed Collector): the stored
// entries and the time before which none is emitted. The emitted ones are not kept.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Collector {
    public final List<Entry> entries = new ArrayList<>();
    public long cutoffTime = -9223372036854775807L;

    public void emit(Entry entry) {
    }
}
