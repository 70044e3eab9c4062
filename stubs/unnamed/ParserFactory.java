// Stand-in for media3's SubtitleParser.Factory (renamed ParserFactory).
package unnamed;

public interface ParserFactory {
    boolean supportsFormat(MediaFormat format);

    int cueBehavior(MediaFormat format);

    CueParser createParser(MediaFormat format);
}
