/*
 * Fans each frame event out to a list of listeners, which starts with a single
 * LoggingFrameListener built from the context and options.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public final class CompositeListener implements FrameListener {
   public final ArrayList<FrameListener> listeners = new ArrayList<>();

   public CompositeListener(Context context, MlKitLoggingOptions options) {
      this.listeners.add(new LoggingFrameListener(context, options));
   }

   @Override
   public void dispatch(FrameEvent event) {
      ArrayList<FrameListener> listeners = this.listeners;
      // The size is read once, so listeners appended during dispatch miss the current event.
      int size = listeners.size();
      int i = 0;
      while (i < size) {
         FrameListener listener = listeners.get(i);
         i++;
         listener.dispatch(event);
      }
   }
}
