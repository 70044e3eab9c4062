// Stand-in for media3's Timeline as an analytics event carries it (renamed MediaTimeline).
package unnamed;

public class MediaTimeline {
}
