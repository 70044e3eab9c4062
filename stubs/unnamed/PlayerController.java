// Stand-in for media3's DefaultAnalyticsCollector (renamed PlayerController): events go to its
// listener set with the event time they were sent at.
package unnamed;

import android.os.SystemClock;

public class PlayerController {
    public final ObserverSet listeners = new ObserverSet();

    public Object currentEventTime() {
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(Object eventTime, int eventFlag, Object event) {
        listeners.dispatch(eventFlag, event);
    }
}
