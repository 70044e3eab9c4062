/*
 * A node of a concurrent doubly linked list whose links change only by compare-and-swap, so
 * threads update and repair them without locks. A node's next link holds either the following node
 * or, once the node is removed, a RemovedNodeRef. Prev links can lag behind, and correctPrev walks
 * and repairs them. addNext publishes a new successor's back link, while getNext, getNextNode and
 * isRemoved read the forward link.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import sun.misc.Unsafe;

// Lock-free doubly linked list node; links are updated with Unsafe CAS on the _next and _prev fields.
public class LinkedListNode {
    public static final AtomicReferenceFieldUpdater NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_next");
    public static final long NEXT_OFFSET;
    public static final AtomicReferenceFieldUpdater PREV_UPDATER;
    public static final long PREV_OFFSET;
    public static final AtomicReferenceFieldUpdater REMOVED_REF_UPDATER;
    public static final long REMOVED_REF_OFFSET;
    private volatile Object _removedRef;
    /**
     * A new node links to itself in both directions, so an unlinked node forms a one-element ring.
     */
    private volatile Object _next = this;
    private volatile Object _prev = this;

    static {
        try {
            Unsafe theUnsafe = UnsafeHolder.UNSAFE;
            NEXT_OFFSET = theUnsafe.objectFieldOffset(LinkedListNode.class.getDeclaredField("_next"));
            PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_prev");
            PREV_OFFSET = theUnsafe.objectFieldOffset(LinkedListNode.class.getDeclaredField("_prev"));
            REMOVED_REF_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LinkedListNode.class, Object.class, "_removedRef");
            REMOVED_REF_OFFSET = theUnsafe.objectFieldOffset(LinkedListNode.class.getDeclaredField("_removedRef"));
        } catch (Throwable e) {
            // throw rethrow(e) lets any reflective failure escape unwrapped, and because it ends
            // with throw, this path needs no values for the final offset fields.
            throw rethrow(e);
        }
    }

    /**
     * Walks back from the stored prev link to a live node whose next is this node and stores it as prev.
     *
     * @return that node, or null when this node is removed
     */
    public final LinkedListNode correctPrev() {
        // Each pass rereads this node's prev link and walks from there; a CAS lost to a changed
        // value restarts the pass.
        retry:
        while (true) {
            Unsafe theUnsafe = UnsafeHolder.UNSAFE;
            long prevOffset = PREV_OFFSET;
            LinkedListNode _prev = (LinkedListNode) theUnsafe.getObjectVolatile(this, prevOffset);
            // prev trails p by one step while the walk moves forward, so a removed p can be
            // unlinked through prev's next link.
            LinkedListNode prev = null;
            LinkedListNode p = _prev;
            // Move through prev chain to find non-removed node
            read_valid_prev:
            while (p != null) {
                Unsafe readUnsafe = UnsafeHolder.UNSAFE;
                long nextOffset = NEXT_OFFSET;
                Object n = readUnsafe.getObjectVolatile(p, nextOffset);
                // p is the real predecessor. The stored prev is updated only if it differs. A lost
                // CAS is retried while prev still equals _prev; otherwise the pass restarts.
                if (n == this) {
                    if (_prev != p) {
                        Unsafe casUnsafe;
                        do {
                            casUnsafe = UnsafeHolder.UNSAFE;
                            if (casUnsafe.compareAndSwapObject(this, PREV_OFFSET, _prev, p)) {
                                return p;
                            }
                        } while (casUnsafe.getObjectVolatile(this, prevOffset) == _prev);
                        continue retry;
                    }
                    return p;
                }
                // A removed node has no predecessor left to repair, so the walk stops with null.
                if (isRemoved()) {
                    return null;
                }
                if (n == null) {
                    return p;
                }
                if (n instanceof b5) {
                    ((b5) n).b(p);
                    continue retry;
                }
                // p itself is removed. With a known earlier node, a CAS moves prev.next from p to
                // the node inside the marker, which unlinks p, and the walk resumes at prev. A
                // lost CAS is retried while prev.next is still p; otherwise the pass restarts.
                if (n instanceof RemovedNodeRef) {
                    if (prev != null) {
                        final LinkedListNode nThisRemovedValue = ((RemovedNodeRef) n).node;
                        Unsafe casUnsafe;
                        do {
                            casUnsafe = UnsafeHolder.UNSAFE;
                            if (casUnsafe.compareAndSwapObject(prev, NEXT_OFFSET, p, nThisRemovedValue)) {
                                p = prev;
                                prev = null;
                                continue read_valid_prev;
                            }
                        } while (casUnsafe.getObjectVolatile(prev, nextOffset) == p);
                        // retry from the beginning
                        continue retry;
                    }
                    if (p == null) {
                        NullChecks.fail();
                        return null;
                    }
                    // With no earlier node in this walk, it steps back along the removed p's own
                    // prev link.
                    p = (LinkedListNode) readUnsafe.getObjectVolatile(p, prevOffset);
                } else {
                    // p is live but does not link to this node, so the walk moves forward and
                    // keeps p as prev.
                    prev = p;
                    p = (LinkedListNode) n;
                }
            }
            // Running into a null p ends in NullChecks.fail().
            NullChecks.fail();
            return null;
        }
    }

    /**
     * Sets the prev link of {@code nnext} to this node while this node's next is still {@code nnext}.
     */
    public final void addNext(final LinkedListNode nnext) {
        // Each pass reads nnext.prev first and only then checks that this node still links to
        // nnext, so the CAS replaces a value that was seen while the link held.
        retry:
        while (nnext != null) {
            Unsafe theUnsafe = UnsafeHolder.UNSAFE;
            long prevOffset = PREV_OFFSET;
            LinkedListNode nprev = (LinkedListNode) theUnsafe.getObjectVolatile(nnext, prevOffset);
            // This node no longer points at nnext, so nothing is written.
            if (getNext() != nnext) {
                return;
            }
            while (nnext != null) {
                Unsafe casUnsafe = UnsafeHolder.UNSAFE;
                // Once the CAS succeeds, a removed node would leave nnext's prev pointing at it,
                // so correctPrev is run to walk nnext's prev past it.
                if (casUnsafe.compareAndSwapObject(nnext, PREV_OFFSET, nprev, this)) {
                    if (isRemoved()) {
                        nnext.correctPrev();
                    }
                    return;
                }
                if (nnext == null) {
                    NullChecks.fail();
                    return;
                }
                // If nnext.prev still equals nprev, the CAS is tried again; any other value
                // restarts the pass with fresh reads.
                Object currentPrev = casUnsafe.getObjectVolatile(nnext, prevOffset);
                if (currentPrev != nprev) {
                    continue retry;
                }
            }
            NullChecks.fail();
            return;
        }
        NullChecks.fail();
    }

    /**
     * Returns the next node or its removal marker, helping pending operations first.
     */
    public final Object getNext() {
        while (true) {
            final Object t = UnsafeHolder.UNSAFE.getObjectVolatile(this, NEXT_OFFSET);

            if (t instanceof b5) {
                ((b5) t).b(this);
            } else {
                return t;
            }
        }
    }

    public final LinkedListNode getNextNode() {
        final Object nnext = getNext();
        // A RemovedNodeRef is unwrapped to the node it holds, so a removed node still yields its
        // successor; any other value is cast to LinkedListNode.
        final RemovedNodeRef _nnextRemoved = nnext instanceof RemovedNodeRef ? (RemovedNodeRef) nnext : null;
        return _nnextRemoved != null ? _nnextRemoved.node : (LinkedListNode) nnext;
    }

    /**
     * Returns correctPrev's result. When that is null because this node is removed, it walks raw
     * prev links until it meets a node that is not removed; a null on that chain throws
     * NullPointerException.
     */
    public final LinkedListNode getNextValid() {
        final LinkedListNode corrected = correctPrev();
        if (corrected != null)
            return corrected;
        LinkedListNode p = (LinkedListNode) UnsafeHolder.UNSAFE.getObjectVolatile(this, PREV_OFFSET);
        while (p.isRemoved()) {
            p = (LinkedListNode) UnsafeHolder.UNSAFE.getObjectVolatile(p, PREV_OFFSET);
        }
        return p;
    }

    /**
     * Removal shows only as a RemovedNodeRef in the next link, read through getNext.
     */
    public boolean isRemoved() {
        return getNext() instanceof RemovedNodeRef;
    }


    @Override
    public String toString() {
        return new NodeDescription(this) + "@" + IdentityHashes.of(this);
    }


    /**
     * T is inferred as an unchecked type at the call, so checked exceptions pass through
     * undeclared; the RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

}
