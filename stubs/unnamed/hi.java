// Stand-in for media3's SubtitleParser.Factory (renamed): create, supportsFormat, getCueReplacementBehavior.
package unnamed;

public interface hi {
    y21 b(ty format);

    boolean c(ty format);

    int j(ty format);
}
