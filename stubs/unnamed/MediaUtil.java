// Stand-in for a media3 static the analytics path reads (renamed MediaUtil).
package unnamed;

public final class MediaUtil {
    public static final String tag = "MediaMetrics";

    private MediaUtil() {
    }
}
