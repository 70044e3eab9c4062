// Stand-in for media3's PlaybackSessionManager (renamed SessionTracker): the id of the playback
// session a media period belongs to, one per period, made on first ask.
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SessionTracker {
    private final Map<PeriodId, String> sessions = new HashMap<>();

    public synchronized String sessionFor(MediaTimeline timeline, PeriodId periodId) {
        String session = sessions.get(periodId);
        if (session == null) {
            session = UUID.randomUUID().toString();
            sessions.put(periodId, session);
        }
        return session;
    }
}
