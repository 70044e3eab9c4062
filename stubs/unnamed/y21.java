// Stand-in for media3's SubtitleParser (renamed).
package unnamed;

public interface y21 {
}
