package unnamed;

/** A voice level meter: the loudest sample seen lately, 0 to 1. */
public final class VoiceFxState {
    public volatile float peak;
}
