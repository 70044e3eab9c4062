/*
 * A SampleSource wrapper whose five methods each forward unchanged to the wrapped delegate. The
 * constructor also keeps the given list, converted by f70.j, in items, which none of the
 * forwarding methods read.
 */
package unnamed;

import java.util.List;

public final class DelegatingSource implements SampleSource {
    public final SampleSource delegate;
    public final f70 items;

    public DelegatingSource(SampleSource delegate, List list) {
        super();
        this.delegate = delegate;
        this.items = f70.j(list);
    }

    @Override
    public final boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public final long getBufferedPosition() {
        return this.delegate.getBufferedPosition();
    }

    @Override
    public final boolean readData(rc0 holder) {
        return this.delegate.readData(holder);
    }

    @Override
    public final long getPosition() {
        return this.delegate.getPosition();
    }

    @Override
    public final void skipTo(long positionUs) {
        this.delegate.skipTo(positionUs);
    }
}
