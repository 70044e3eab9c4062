// Stand-in for media3's Player as the analytics collector holds it (renamed PlaybackContext).
package unnamed;

public interface PlaybackContext {
}
