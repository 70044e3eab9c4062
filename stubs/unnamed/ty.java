// Stand-in for media3's Format (renamed).
package unnamed;

public final class ty {
}
