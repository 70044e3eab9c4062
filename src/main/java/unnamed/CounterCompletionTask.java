/*
 * Runnable that completes a shared Counter with a stored value once the counter's count reaches
 * zero.
 */
package unnamed;

public final class CounterCompletionTask implements Runnable {
   public final int dispatchMode;

   public final Counter request;

   public final Object value;

   public CounterCompletionTask(Counter counter, Object value, int mode) {
      this.dispatchMode = mode;
      this.request = counter;
      this.value = value;
   }

   @Override
   public final void run() {
      int mode = this.dispatchMode;
      Object value = this.value;
      Counter counter = this.request;
      // Mode 0 completes only if the count is already 0. Any other mode decrements first, so a
      // count of 2 completes on the second run.
      switch(mode) {
         case 0:
            if (counter.count == 0) {
               counter.complete(value);
            }
            break;
         default:
            int remaining = counter.count - 1;
            counter.count = remaining;
            if (remaining == 0) {
               counter.complete(value);
            }
            break;
      }

   }
}
