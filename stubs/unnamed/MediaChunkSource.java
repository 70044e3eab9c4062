// Stand-in for media3's SubtitleParser.Factory (renamed MediaChunkSource): which formats it parses,
// how their cues replace each other, and the parser for a format.
package unnamed;

public interface MediaChunkSource {
    boolean supportsFormat(TrackFormat format);

    int replacementBehavior(TrackFormat format);

    CueParser createParser(TrackFormat format);
}
