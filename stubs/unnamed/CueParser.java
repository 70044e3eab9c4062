// Stand-in for media3's SubtitleParser (renamed CueParser).
package unnamed;

public interface CueParser {
    /** SubtitleParser.parse: the cues in data[offset, offset + length) go to output. */
    default void parseWebvtt(byte[] data, int offset, int length, CueOutput output, OutputOptions options) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not parse here");
    }

    /** SubtitleParser.getCueReplacementBehavior. */
    default int getTrackType() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not parse here");
    }
}
