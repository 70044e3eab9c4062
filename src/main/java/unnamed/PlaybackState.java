/*
 * Lists the playback states, each with a fixed int code from 0 to 4 that follows its declaration
 * order.
 */
package unnamed;

/**
 * Playback states.
 */
public enum PlaybackState {
    IDLE(0),
    BUFFERING(1),
    READY(2),
    ENDED(3),
    UNKNOWN(4);

    public static final MessageCodecFactory LOOKUP = new MessageCodecFactory(12);

    public final int code;

    PlaybackState(int code) {
        this.code = code;
    }
}
