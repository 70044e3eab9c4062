/*
 * An immutable event that holds one PlaybackState and compares by value on that state.
 */
package unnamed;

/**
 * Playback state change.
 */
public final class PlaybackStateChangeEvent extends PlaybackEvent {

    public final PlaybackState state;

    public PlaybackStateChangeEvent(PlaybackState state) {
        this.state = state;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !other.getClass().equals(PlaybackStateChangeEvent.class)) {
            return false;
        }

        if (this == other) {
            return true;
        }

        PlaybackStateChangeEvent that = (PlaybackStateChangeEvent) other;
        return Equality.areEqual(this.state, that.state);
    }

    @Override
    public final int hashCode() {
        // Mixing in the class hash keeps this event apart from other event types with the same
        // state, and it stays consistent with equals because equal events share both parts.
        return PlaybackStateChangeEvent.class.hashCode() * 31 + Equality.hashCodeOf(state);
    }

    @Override
    public final String toString() {
        return "PlaybackStateChangeEvent(state=" + state + ")";
    }
}
