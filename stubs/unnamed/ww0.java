// Stand-in for media3's SeekMap (renamed).
package unnamed;

public interface ww0 {
}
