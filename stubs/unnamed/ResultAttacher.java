// Stand-in for media3's ListenerSet.IterationFinishedEvent (renamed ResultAttacher): told to each
// listener with the flags of the events of one iteration.
package unnamed;

public interface ResultAttacher {
    void attachResult(Object listener, FlagSet flags);
}
