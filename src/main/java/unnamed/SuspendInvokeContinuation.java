/*
 * Continuation that runs a two-argument suspend block on a stored receiver, with label as its
 * state. Label 0 starts the block, label 1 takes the resumed result, and any other label rejects
 * further resumption.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class SuspendInvokeContinuation extends ContinuationImpl2 {
    public final SuspendBlock block;
    public int label;
    public final Object receiver;

    public SuspendInvokeContinuation(Continuation continuation, CoroutineContext2 context, SuspendBlock block, Object receiver) {
        super(continuation, context);
        this.block = block;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.label;
        if (i == 0) {
            // label moves to 1 before invoking, so a later resume takes the second branch.
            // Whatever invoke returns goes straight back to the caller.
            this.label = 1;
            ResultKt.throwOnFailure(obj);
            SuspendBlock suspendBlock = this.block;
            TypeChecks.checkArity(2, suspendBlock);
            return suspendBlock.invoke(this.receiver, this);
        }
        // Any label other than 0 or 1 means this continuation already finished, and resuming it
        // again reports an illegal state.
        if (i != 1) {
            RecorderDispatcher.throwIllegalState("This coroutine had already completed");
            return null;
        }
        this.label = 2;
        ResultKt.throwOnFailure(obj);
        return obj;
    }
}
