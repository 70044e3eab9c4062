/*
 * Receives one element from a channel whose cells live in linked segments. It reports TRUE with
 * the value in element, FALSE when the channel closed without a cause, or the waiter's result when
 * it has to suspend. receive reserves a cell index from the receivers counter and locates that
 * cell's segment. It then asks updateCell for the cell's outcome, and takes a new index whenever a
 * cell reports FAILED. On NO_WAITER it claims or creates a CancellableWaiter, stores it in waiter
 * and registers this receiver in the cell. onCancellation reaches the cell through that shared
 * waiter field.
 */
package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;

import sun.misc.Unsafe;

public final class ChannelReceiver implements SegmentWaiter {
    public final ChannelCore channel;
    /**
     * Starts as NO_RECEIVE_RESULT. receive overwrites it with the received value, or with CLOSED
     * once it sees the channel closed.
     */
    public Object element;
    /**
     * Set just before this receiver is registered in a cell and cleared once a value or close is
     * delivered. While it is null, onCancellation does nothing.
     */
    public CancellableWaiter waiter;

    public ChannelReceiver(ChannelCore channelCore) {
        this.channel = channelCore;
        this.element = ChannelConstants.NO_RECEIVE_RESULT;
    }

    @Override
    public final void onCancellation(CellSegment segment, int i) {
        CancellableWaiter waiter = this.waiter;
        if(waiter != null) {
            waiter.onCancellation(segment, i);
        }
    }

    /**
     * Returns Boolean.TRUE when a value was taken at once and Boolean.FALSE on a close without a
     * cause. When it had to register, it returns whatever waiter.getResult() gives. A close with a
     * cause is thrown.
     */
    public final Object receive(Suspension suspension) {
        try {
            ChannelCore channelCore = this.channel;

            // The local segment only moves forward as indices grow, so most reservations find
            // their cell without a lookup.
            CellSegment segment = (CellSegment) ChannelCore.receiveSegment.get(channelCore);

            while(true) {
                // The close check comes before every reservation, so a closed channel stops this
                // receiver from taking more indices.
                if(channelCore.isClosed(UnsafeHolder.UNSAFE.getLongVolatile(channelCore, ChannelCore.closeStatusOffset), true)) {
                    this.element = ChannelConstants.CLOSED;
                    Throwable cause = channelCore.getCloseCause();
                    if(cause == null) {
                        return Boolean.FALSE;
                    }
                    int i = ErrorCodes.value;
                    throw cause;
                }

                // The index is split into a segment and a slot. For example, with a segment size
                // of 32, index 70 maps to segment 2 (70 / 32), slot 6 (70 % 32).
                long andIncrement = ChannelCore.receivers.getAndIncrement(channelCore);

                long segmentSize = ChannelConstants.SEGMENT_SIZE;
                long segmentId = andIncrement / segmentSize;

                int index = (int) (andIncrement % segmentSize);

                // When findSegment returns null there is no usable segment for this id, so the
                // loop reserves a fresh index instead.
                if(segment.id != segmentId) {
                    CellSegment found = channelCore.findSegment(segmentId, segment);
                    if(found == null) {
                        continue;
                    } else {
                        segment = found;
                    }
                }

                // A null waiter means this call only tries to take an element that is already
                // there and never registers.
                Object result = channelCore.updateCell(segment, index, andIncrement, null);

                Marker suspended = ChannelConstants.SUSPENDED;

                // With a null waiter, updateCell is not expected to return SUSPENDED, so that case
                // falls to the unreachable branch.
                if(result != suspended) {
                    Marker failed = ChannelConstants.FAILED;
                    if(result == failed) {
                        // Segment cleanup only runs for an index that senders have already
                        // reached; the index is then abandoned and a new one reserved.
                        if(andIncrement < channelCore.getSendersCount()) {
                            segment.clearPrevious();
                        }

                        continue;
                    } else {
                        // No element is ready yet, so a waiter is prepared and the cell is updated
                        // a second time with this receiver.
                        if(result == ChannelConstants.NO_WAITER) {
                            Continuation intercepted = CoroutineFactory.intercepted(suspension);
                            CancellableWaiter waiter;
                            // An InterceptedContinuation may already hold a waiter that can be
                            // reused; any other continuation always gets a new waiter in mode 1.
                            if(intercepted instanceof InterceptedContinuation) {
                                InterceptedContinuation impl = (InterceptedContinuation) intercepted;
                                long stateMarkerOffset = InterceptedContinuation.stateOffset;

                                // Try to claim a reusable waiter from the intercepted continuation.
                                while(true) {
                                    Unsafe unsafe = UnsafeHolder.UNSAFE;
                                    // The state decides the step. A null state is replaced by
                                    // CLAIMED and yields no waiter. A CancellableWaiter is taken
                                    // by compare-and-swap. CLAIMED or a Throwable makes the loop
                                    // re-read.
                                    Object obj2 = unsafe.getObjectVolatile(impl, stateMarkerOffset);
                                    Marker marker3 = EmptyMarkers.CLAIMED;
                                    claim: {
                                        if(obj2 != null) {
                                            if(obj2 instanceof CancellableWaiter) {

                                                do {
                                                    unsafe = UnsafeHolder.UNSAFE;
                                                    if(unsafe.compareAndSwapObject(impl, InterceptedContinuation.stateOffset, obj2, marker3)) {
                                                        waiter = (CancellableWaiter) obj2;
                                                        break claim;
                                                    }
                                                } while(unsafe.getObjectVolatile(impl, stateMarkerOffset) == obj2);
                                            } else if(obj2 != marker3 && !(obj2 instanceof Throwable)) {
                                                Preconditions2.failState(obj2, "Inconsistent state ");
                                                waiter = null;
                                                break;
                                            }

                                            continue;
                                        }
                                        unsafe.putObjectVolatile(impl, stateMarkerOffset, marker3);
                                        waiter = null;
                                    }

                                    if(waiter != null) {
                                        long stateMarkerOffset2 = CancellableWaiter.stateOffset;
                                        Object obj4 = unsafe.getObjectVolatile(waiter, stateMarkerOffset2);
                                        // A claimed waiter that completed with a cancel cause is
                                        // detached and dropped, so a fresh mode 2 waiter is built
                                        // instead.
                                        if(obj4 instanceof CompletedState && ((CompletedState) obj4).cancelCause != null) {
                                            waiter.detach();
                                            waiter = null;
                                        } else {
                                            // The reused waiter's decision and state are reset
                                            // before it is handed back, so it behaves like a new
                                            // active waiter.
                                            unsafe.putIntVolatile(waiter, CancellableWaiter.decisionOffset, 536870911);
                                            unsafe.putObjectVolatile(waiter, stateMarkerOffset2, ResultState.ACTIVE);
                                        }

                                        if(waiter != null) {
                                            break;
                                        }
                                    }

                                    waiter = new CancellableWaiter(intercepted, 2);
                                    break;
                                }
                            } else {
                                waiter = new CancellableWaiter(intercepted, 1);
                            }

                            resumed: {
                                try {
                                    // The waiter is published before the cell is updated, because
                                    // onCancellation reads this field.
                                    this.waiter = waiter;

                                    Object y2 = channelCore.updateCell(segment, index, andIncrement, this);

                                    // SUSPENDED means this receiver now sits in the cell; the
                                    // cell's location is handed to the waiter, and the result is
                                    // read later through getResult.
                                    if(y2 == suspended) {
                                        onCancellation(segment, index);
                                    } else {
                                        Boolean bool;
                                        // The cell was lost after the waiter was set up. This loop
                                        // repeats the outer search with this receiver registered,
                                        // and it delivers outcomes through the waiter instead of
                                        // returning them.
                                        if(y2 == failed) {

                                            if(andIncrement < channelCore.getSendersCount()) {
                                                segment.clearPrevious();
                                            }

                                            CellSegment retrySegment = (CellSegment) ChannelCore.receiveSegment.get(channelCore);
                                            while(true) {
                                                // A close seen during the retry clears the waiter
                                                // and resumes it. It gets FALSE when there is no
                                                // cause, or a failure carrying the close cause.
                                                if(channelCore.isClosed(UnsafeHolder.UNSAFE.getLongVolatile(channelCore, ChannelCore.closeStatusOffset), true)) {
                                                    CancellableWaiter cancellableWaiter = this.waiter;
                                                    cancellableWaiter.getClass();
                                                    this.waiter = null;
                                                    this.element = ChannelConstants.CLOSED;
                                                    Throwable closeCause = channelCore.getCloseCause();
                                                    if(closeCause == null) {
                                                        cancellableWaiter.resumeWith(Result.constructor_impl(Boolean.FALSE));
                                                        break resumed;
                                                    }
                                                    cancellableWaiter.resumeWith(Result.constructor_impl(new Result.Failure(closeCause)));
                                                    break resumed;
                                                }

                                                long andIncrement2 = ChannelCore.receivers.getAndIncrement(channelCore);

                                                long retrySize = ChannelConstants.SEGMENT_SIZE;
                                                long retryId = andIncrement2 / retrySize;

                                                int retryIndex = (int) (andIncrement2 % retrySize);

                                                if(retrySegment.id != retryId) {
                                                    CellSegment next = channelCore.findSegment(retryId, retrySegment);
                                                    if(next == null) {
                                                        continue;
                                                    }
                                                    retrySegment = next;
                                                }

                                                Object retryResult = channelCore.updateCell(retrySegment, retryIndex, andIncrement2, this);

                                                if(retryResult == ChannelConstants.SUSPENDED) {
                                                    onCancellation(retrySegment, retryIndex);
                                                    break resumed;
                                                }

                                                if(retryResult == ChannelConstants.FAILED) {
                                                    if(andIncrement2 < channelCore.getSendersCount()) {
                                                        retrySegment.clearPrevious();
                                                    }
                                                    continue;
                                                }

                                                // With a receiver passed in, updateCell is not
                                                // expected to answer NO_WAITER, so that answer is
                                                // rejected.
                                                if(retryResult == ChannelConstants.NO_WAITER) {
                                                    throw new IllegalStateException("unexpected");
                                                }

                                                // An element was taken directly, so the waiter is
                                                // resumed below with TRUE instead of parking.
                                                retrySegment.clearPrevious();
                                                this.element = retryResult;
                                                this.waiter = null;
                                                bool = Boolean.TRUE;
                                                break;
                                            }
                                        } else {
                                            segment.clearPrevious();
                                            this.element = y2;
                                            this.waiter = null;
                                            bool = Boolean.TRUE;
                                        }

                                        // Completes the waiter in its own resume mode, so
                                        // getResult reports TRUE.
                                        waiter.resume(bool, waiter.resumeMode, null);
                                    }
                                } catch(Throwable th) {
                                    // Any throwable while the waiter is set up releases the
                                    // claimed waiter before it propagates.
                                    waiter.releaseClaimed();
                                    throw th;
                                }
                            }

                            Object n = waiter.getResult();

                            CoroutineSuspension.getCOROUTINE_SUSPENDED();

                            return n;
                        } else {
                            // An element was ready at once: the segment is cleaned up and the
                            // value returned without touching any waiter.
                            segment.clearPrevious();

                            this.element = result;
                            return Boolean.TRUE;
                        }
                    }
                } else {
                    RecorderDispatcher.throwIllegalState("unreachable");
                    return null;
                }
            }
        } catch(Throwable undeclared) {
            // Passes every throwable on unchanged, including a close cause that is a checked
            // exception.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
