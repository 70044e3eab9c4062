/*
 * AtomicHelper that performs compare-and-set and swap of future state under the monitor of the
 * object being changed, using plain field writes. Swaps replace a listener or waiter list with its
 * EMPTY marker and hand back the old list.
 */
package unnamed;

public final class SynchronizedAtomicHelper extends AtomicHelper {
   @Override
   public final Listener exchangeListeners(ListenerHolder holder) {
      Listener empty = Listener.EMPTY;
      Listener previous;
      // The field is left untouched when it already holds EMPTY, so a second call returns EMPTY.
      synchronized(holder) {
         previous = holder.listeners;
         if (previous != empty) {
            holder.listeners = empty;
         }
      }

      return previous;
   }

   @Override
   public final Waiter exchangeWaiters(ListenerHolder holder) {
      Waiter empty = Waiter.EMPTY;
      Waiter previous;
      synchronized(holder) {
         previous = holder.waiters;
         if (previous != empty) {
            holder.waiters = empty;
         }
      }

      return previous;
   }

   @Override
   public final void setNext(Waiter waiter, Waiter next) {
      waiter.next = next;
   }

   @Override
   public final void setThread(Waiter waiter, Thread thread) {
      waiter.thread = thread;
   }

   @Override
   public final boolean casListeners(ListenerHolder holder, Listener expected, Listener update) {
      // Returns false without writing when the current list is not the expected one; the
      // comparison is by reference.
      synchronized(holder) {
         if (holder.listeners != expected) {
            return false;
         }

         holder.listeners = update;
      }

      return true;
   }

   @Override
   public final boolean casValue(AbstractFuture future, Object expected, Object update) {
      synchronized(future) {
         if (future.value != expected) {
            return false;
         }

         future.value = update;
      }

      return true;
   }

   @Override
   public final boolean casWaiters(AbstractFuture future, Waiter expected, Waiter update) {
      synchronized(future) {
         if (future.waiters != expected) {
            return false;
         }

         future.waiters = update;
      }

      return true;
   }
}
