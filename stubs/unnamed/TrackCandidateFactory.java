// Stand-in for media3's DefaultTrackSelector.TrackInfo.Factory: the candidates for one track group.
package unnamed;

public interface TrackCandidateFactory {
    Locale2 createCandidates(int rendererIndex, TrackSet group, int[] support);
}
