// Stand-in for media3's TrackOutput (renamed).
package unnamed;

public interface z51 {
}
