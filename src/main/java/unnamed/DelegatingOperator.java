/*
 * An Operator that hands downstream, worker and disposal queries to the upstream it wraps, and
 * leaves values to subclasses through consume. attach stores the receiver, resets the state, then
 * calls onStart, which by default subscribes to the upstream.
 */
package unnamed;

public abstract class DelegatingOperator extends Operator {
    public final Upstream upstream;

    public DelegatingOperator(Upstream upstream) {
        super();
        this.upstream = upstream;
    }

    /**
     * An overridable start hook; an override that never calls startUpstream never subscribes to
     * the upstream.
     */
    public void onStart() {
        startUpstream();
    }

    @Override
    public final Downstream getDownstream() {
        return upstream.getDownstream();
    }

    @Override
    public final void attach(Receiver receiver) {
        // The receiver and state are set before onStart, so a subscription started there already
        // sees them.
        this.receiver = receiver;
        this.state = FlagUtils.wrap(null);
        onStart();
    }

    @Override
    public final void consumeValue(Object rtVar, Upstream upstream2, Downstream downstream) {
        consume(downstream);
    }

    public abstract void consume(Downstream downstream);

    @Override
    public void setWorker(Worker worker) {
        upstream.setWorker(worker);
    }

    @Override
    public final Worker getWorker() {
        return upstream.getWorker();
    }

    @Override
    public final boolean isDisposed() {
        return upstream.isDisposed();
    }

    public State transformState(State state) {
        return state;
    }

    /**
     * Only the state reaches transformState, and the first argument is ignored; the int and long
     * transforms below return their input unchanged.
     */
    @Override
    public final State transform(Object rtVar, State state) {
        return transformState(state);
    }

    @Override
    public final int transformInt(int i, Object rtVar) {
        return i;
    }

    @Override
    public final long transformLong(long j, Object rtVar) {
        return j;
    }

    public final void startUpstream() {
        subscribe(null, upstream);
    }
}
