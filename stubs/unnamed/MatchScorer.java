// Stand-in for media3's MediaCodecUtil.ScoreProvider (renamed MatchScorer): how well a codec fits.
package unnamed;

public interface MatchScorer {
    int matchesTarget(Object codec);
}
