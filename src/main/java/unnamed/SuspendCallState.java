/*
 * Holds the fields a suspended call keeps across resumptions. invokeSuspend records the resumed
 * value, sets the sign bit of labelBits while keeping its lower bits, and re-enters
 * SuspendOperations.execute with this object as the state.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendCallState extends SuspendContinuation {

    public SuspendOwner owner;
    public SuspendDelegate delegate;
    public SuspendChannel channel;
    public boolean savedFlag;
    public Object result;
    public int labelBits;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelBits |= Integer.MIN_VALUE;
        return SuspendOperations.execute(null, null, false, this);
    }

    public SuspendCallState(Continuation continuation) {
        super(continuation);
    }
}
