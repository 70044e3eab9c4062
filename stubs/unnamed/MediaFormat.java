// Stand-in for media3's Format (renamed MediaFormat).
package unnamed;

public class MediaFormat {
}
