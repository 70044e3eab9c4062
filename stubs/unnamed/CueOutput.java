// Stand-in for the Consumer a media3 SubtitleParser hands its cues to (renamed CueOutput).
package unnamed;

public interface CueOutput {
    void accept(Object cues);
}
