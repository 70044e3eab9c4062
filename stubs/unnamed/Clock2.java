// Stand-in for media3's Clock (renamed Clock2).
package unnamed;

public interface Clock2 {
}
