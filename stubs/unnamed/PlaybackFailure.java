// Stand-in for media3's ExoPlaybackException (renamed PlaybackFailure).
package unnamed;

public class PlaybackFailure extends Exception {
    public PlaybackFailure(String message) {
        super(message);
    }
}
