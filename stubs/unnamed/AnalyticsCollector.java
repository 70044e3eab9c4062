// Stand-in for media3's DefaultAnalyticsCollector (renamed AnalyticsCollector): its listeners,
// and the media-period queue tracker (controller) with its player (context).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsCollector {
    public final List<Object> listeners = new ArrayList<>();
    public final Controller controller = new Controller();
    public PlaybackContext context;
}
