// Stand-in for media3's DefaultAnalyticsCollector as the pipeline holds it (renamed Recorder):
// events go to its listener set with the event time of the period they concern.
package unnamed;

public class Recorder {
    public final Queue queue = new Queue();
    public final ObserverSet listeners = new ObserverSet();

    public static class Queue {
        public Object playing;
    }

    public Object createEventTime(Key period) {
        return period;
    }

    public void sendEvent(Object eventTime, int eventFlag, Object event) {
        listeners.dispatch(eventFlag, event);
    }
}
