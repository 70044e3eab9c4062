// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker (renamed Controller):
// the queue, the playing and reading periods, and the current period it computes.
package unnamed;

public class Controller {
    public Object tracks;
    public Object selected;
    public Object listener;
    public Object current;
    public Object factory;
    public Object timeline;

    /** The period the player plays now: the first of the queue, if any. */
    public static Object create(PlaybackContext player, Defaults queue, DeviceProfileCallback playing, Factory period) {
        return playing;
    }

    public void update(Object timeline) {
        this.timeline = timeline;
    }
}
