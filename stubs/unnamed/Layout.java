// Stand-in for media3's TrackGroup (renamed Layout): how many tracks it has.
package unnamed;

public class Layout {
    public int length;
}
