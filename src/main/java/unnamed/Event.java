/*
 * Immutable value pairing a required payload with a priority. ofPayload defaults the priority to
 * VERY_LOW, and equals and hashCode both use the same two fields.
 */
package unnamed;

public final class Event {
    public final Object payload;
    public final Priority priority;

    public Event(Object payload, Priority priority) {
        // Only the payload is checked for null, and the priority is stored as given.
        if (payload == null) {
            Preconditions2.failNull("Null payload");
            throw null;
        }
        this.payload = payload;
        this.priority = priority;
    }

    public static Event ofPayload(Object obj) {
        return new Event(obj, Priority.VERY_LOW);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event) {
            Event event = (Event) obj;
            return this.payload.equals(event.payload) && this.priority.equals(event.priority);
        }
        return false;
    }

    public final int hashCode() {
        // Folds with the multiplier 1000003: the result is (C ^ payloadHash) * 1000003 ^
        // priorityHash, where C is 1000003 squared, wrapped to int.
        return (((1000003 * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    public final String toString() {
        // The code slot always prints as null.
        return "Event{code=" + ((Object) null) + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
