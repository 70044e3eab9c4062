/*
 * Couples a coroutine job to a ChannelCore: sends go to the channel, and the job's completion or
 * cancellation closes the channel. registerHandler installs a close handler in the channel's
 * CLOSE_HANDLER slot with compare-and-swap. Because the swap only succeeds from null, at most one
 * handler is accepted, and a handler registered after closing still runs once.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

import sun.misc.Unsafe;

public final class HandlerCompletionJob extends CoroutineBase implements ChannelSink, CloseHandlerOwner {
    public final ChannelCore handlerHolder;

    public HandlerCompletionJob(CoroutineContext coroutineContext, ChannelCore channelCore) {
        super(coroutineContext, true);
        this.handlerHolder = channelCore;
    }

    @Override
    public final void onCancelled(Throwable th, boolean z) {
        // When close returns false and z is false, th goes to CoroutineExceptions.handle with
        // parentContext instead of being dropped.
        if (!this.handlerHolder.close(th, false) && !z) {
            CoroutineExceptions.handle(parentContext, th);
        }
    }

    @Override
    public final void onCompleted(Object obj) {
        Unit unit = (Unit) obj;
        // Normal completion closes the channel with a null cause.
        this.handlerHolder.close(null, false);
    }

    public final void registerHandler(CloseHandler handler) {
        ChannelCore core = this.handlerHolder;
        long offset = ChannelCore.CLOSE_HANDLER;
        Unsafe unsafe;
        // Install the handler while no other handler is set.
        do {
            unsafe = UnsafeHolder.UNSAFE;
            if (unsafe.compareAndSwapObject(core, ChannelCore.CLOSE_HANDLER, null, handler)) {
                return;
            }
        } while (unsafe.getObjectVolatile(core, offset) == null);
        Object current;
        while (true) {
            current = UnsafeHolder.UNSAFE.getObjectVolatile(core, offset);
            Symbol closed = ChannelSymbols.HANDLER_CLOSED;
            if (current != closed) {
                break;
            }
            Symbol invoked = ChannelSymbols.HANDLER_INVOKED;
            Unsafe unsafe1;
            // Already closed: mark as invoked and run the handler right away.
            do {
                unsafe1 = UnsafeHolder.UNSAFE;
                if (unsafe1.compareAndSwapObject(core, ChannelCore.CLOSE_HANDLER, closed, invoked)) {
                    handler.onClose(core.closeCause());
                    return;
                }
            } while (unsafe1.getObjectVolatile(core, offset) == closed);
        }
        // The slot holds either HANDLER_INVOKED, after an earlier handler already ran, or another
        // handler object; both cases are rejected.
        if (current == ChannelSymbols.HANDLER_INVOKED) {
            Failures.illegalState("Another handler was already registered and successfully invoked");
            return;
        }
        Unreachable.reject(current, "Another handler is already registered: ");
    }

    @Override
    public final Object getResult(Object obj) {
        return this.handlerHolder.trySend(obj);
    }

    @Override
    public final void cancelWithCause(CancellationException cancellationException) {
        Object v = currentState();
        // Does nothing if the job already failed or is already cancelling, so a second cancel
        // cannot replace the first cause.
        if (!(v instanceof FailedState) && (!(v instanceof FinishingState) || !((FinishingState) v).isCancelling())) {
            if (cancellationException == null) {
                cancellationException = new JobCancelledException(cancellationMessage(), null, this);
            }
            cancelInternal(cancellationException);
        }
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        // The channel is closed with the cause before the job itself is cancelled.
        this.handlerHolder.close(cancellationException, true);
        cancelImpl(cancellationException);
    }
}
