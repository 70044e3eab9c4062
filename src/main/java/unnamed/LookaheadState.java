/*
 * Per-source state that starts fresh and not exhausted, with lastValue set to Long.MIN_VALUE.
 */
package unnamed;

public final class LookaheadState {
    public boolean exhausted;
    public boolean fresh;
    public long lastValue;
    public final Upstream source;

    public LookaheadState(Upstream source) {
        this.source = source;
        this.fresh = true;
        this.lastValue = Long.MIN_VALUE;
    }
}
