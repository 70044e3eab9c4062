/*
 * A source state with no backing source: it carries only an active flag, returns null from
 * getSource, and prints as Empty{Active} or Empty{New}.
 */
package unnamed;

public final class EmptyState implements SourceState {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final StateSource getSource() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }
}
