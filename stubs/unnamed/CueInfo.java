// Stand-in for media3's WebvttCueInfo (renamed CueInfo): one cue's id and text.
package unnamed;

public final class CueInfo {
    public final String id;
    public final String text;

    public CueInfo(String id, long startTimeUs, long endTimeUs, String text) {
        this.id = id;
        this.text = text;
    }
}
