// Stand-in for media3's SeekMap (renamed SeekIndex).
package unnamed;

public interface SeekIndex {
}
