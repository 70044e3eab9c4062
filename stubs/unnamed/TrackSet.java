// Stand-in for media3's TrackGroup: length is its number of tracks.
package unnamed;

public final class TrackSet {
    public final int length;

    public TrackSet(int length) {
        this.length = length;
    }
}
