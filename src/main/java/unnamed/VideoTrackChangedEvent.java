/*
 * Event value carrying the selected track id, which may be null. Equality and the hash code both
 * depend on the exact class and on that id.
 */
package unnamed;

public final class VideoTrackChangedEvent extends PlayerEvent {
    public final String selectedTrackId;

    public VideoTrackChangedEvent(String str) {
        this.selectedTrackId = str;
    }

    public final boolean equals(Object obj) {
        // Subclass instances never compare equal to this class, because the check needs the exact
        // runtime class.
        if (obj != null && obj.getClass().equals(VideoTrackChangedEvent.class)) {
            if (this == obj) {
                return true;
            }
            return NullSafe.areEqual(this.selectedTrackId, ((VideoTrackChangedEvent) obj).selectedTrackId);
        }
        return false;
    }

    public final int hashCode() {
        // The class hash times 31, plus the id's hash, which NullSafe.hashOf supplies so a null id
        // can be hashed.
        return NullSafe.hashOf(this.selectedTrackId) + (VideoTrackChangedEvent.class.hashCode() * 31);
    }

    public final String toString() {
        return ConcatUtils.concat("VideoTrackChangedEvent(selectedTrackId=", this.selectedTrackId, ")");
    }
}
