// Stand-in for the failure media3's frame renderer reports (renamed FrameException).
package unnamed;

public class FrameException extends Exception {
    public FrameException(String message) {
        super(message);
    }
}
