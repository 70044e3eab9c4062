// Stand-in for a media3 HLS component (renamed Manager): the link to its playlist tracker.
package unnamed;

public class Manager {
    public SessionLink session;
}
