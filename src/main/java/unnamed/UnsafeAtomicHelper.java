/*
 * Carries out the atomic operations behind futures through sun.misc.Unsafe. Each operation works
 * on a raw field offset of AbstractFuture (k, j, i) or Waiter (a, b), and the offsets are found
 * once in the static initializer. The clear methods loop on compare-and-swap until they install a
 * CLEARED sentinel. setNext and setThread are plain writes.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeAtomicHelper extends AtomicHelper {
    public static final long listenersOffset;
    public static final long nextOffset;
    public static final Unsafe UNSAFE;
    public static final long threadOffset;
    public static final long valueOffset;
    public static final long waitersOffset;

    static {
        Unsafe unsafe;
        try {
            try {
                unsafe = Unsafe.getUnsafe();
            } catch (SecurityException ignored) {
                // Unsafe.getUnsafe throws SecurityException outside privileged code, so access is
                // retried through a privileged action.
                unsafe = (Unsafe) AccessController.doPrivileged(new UnsafeAccessAction(1));
            }
            try {
                waitersOffset = unsafe.objectFieldOffset(AbstractFuture.class.getDeclaredField("k"));
                listenersOffset = unsafe.objectFieldOffset(AbstractFuture.class.getDeclaredField("j"));
                valueOffset = unsafe.objectFieldOffset(AbstractFuture.class.getDeclaredField("i"));
                threadOffset = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("a"));
                nextOffset = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("b"));
                // UNSAFE is assigned only after all five offsets resolve, and a missing field ends
                // class initialization with a RuntimeException.
                UNSAFE = unsafe;
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        } catch (PrivilegedActionException e2) {
            Preconditions2.failWithCause("Could not initialize intrinsics", e2.getCause());
            throw null;
        }
    }

    @Override // unnamed.AtomicHelper
    public final Listener clearListeners(ListenerHolder q) {
        Listener listener;
        Listener listener2 = Listener.CLEARED;
        // Swaps the current head for CLEARED and returns the old head. If another thread changes
        // the head between the read and the CAS, the CAS fails and the loop re-reads. An already
        // cleared head is returned without a write.
        do {
            listener = q.j;
            if (listener2 == listener) {
                return listener;
            }
        } while (!casListeners(q, listener, listener2));
        return listener;
    }

    @Override // unnamed.AtomicHelper
    public final Waiter clearWaiters(ListenerHolder q) {
        Waiter waiter;
        Waiter waiter2 = Waiter.CLEARED;
        do {
            waiter = q.k;
            if (waiter2 == waiter) {
                return waiter;
            }
        } while (!casWaiters(q, waiter, waiter2));
        return waiter;
    }

    @Override // unnamed.AtomicHelper
    public final void setNext(Waiter waiter, Waiter waiter2) {
        UNSAFE.putObject(waiter, nextOffset, waiter2);
    }

    @Override // unnamed.AtomicHelper
    public final void setThread(Waiter waiter, Thread thread) {
        UNSAFE.putObject(waiter, threadOffset, thread);
    }

    @Override // unnamed.AtomicHelper
    public final boolean casListeners(ListenerHolder q, Listener n, Listener n2) {
        // Each cas method succeeds only if the field still holds the expected object, compared by
        // reference.
        return UnsafeCas.compareAndSwap(UNSAFE, q, listenersOffset, n, n2);
    }

    @Override // unnamed.AtomicHelper
    public final boolean casValue(AbstractFuture future, Object obj, Object obj2) {
        return UnsafeCas.compareAndSwap(UNSAFE, future, valueOffset, obj, obj2);
    }

    @Override // unnamed.AtomicHelper
    public final boolean casWaiters(AbstractFuture future, Waiter waiter, Waiter waiter2) {
        return UnsafeCas.compareAndSwap(UNSAFE, future, waitersOffset, waiter, waiter2);
    }
}
