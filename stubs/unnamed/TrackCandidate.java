// Stand-in for media3's DefaultTrackSelector.TextTrackInfo: one track a text renderer may select.
package unnamed;

public final class TrackCandidate {
    public final int rendererIndex;
    public final TrackSet group;
    public final int trackIndex;
    public final SelectionParams params;
    public final int support;
    public final String audioLanguage;
    public final String textLanguage;

    public TrackCandidate(int rendererIndex, TrackSet group, int trackIndex, SelectionParams params, int support, String audioLanguage, String textLanguage) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.params = params;
        this.support = support;
        this.audioLanguage = audioLanguage;
        this.textLanguage = textLanguage;
    }
}
