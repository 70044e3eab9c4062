// Stand-in for ML Kit's event logger. Its logs go to Google's servers, which this build does not
// reach, so events are only counted.
package unnamed;

public final class EventLogger {
    public int logged;

    public void logEvent(EventType type, RequestTrace trace) {
        logged++;
    }

    public void logEventKind(EventKind kind, RequestTrace trace) {
        logged++;
    }
}
