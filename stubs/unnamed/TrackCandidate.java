// Stand-in for media3's DefaultTrackSelector.TextTrackInfo: one track a text renderer may select.
package unnamed;

public final class TrackCandidate {
    public TrackCandidate(int rendererIndex, TrackSet group, int trackIndex, SelectionParams params, int support, String audioLanguage, String textLanguage) {
    }
}
