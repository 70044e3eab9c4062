/*
 * Process-wide runtime holding two clocks, a config and an event store. initialize builds the
 * component once and getInstance reads it. Construction submits a TaskRunnable to the holder's
 * executor. createEventTransport packs a destination's name and extras into a "cct" payload bound
 * to this runtime.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class EventTransportRuntime {
   public static volatile RuntimeComponent instance;

   public final Config config;

   public final Registry eventStore;

   public final TimeSource monotonicClock;

   public final TimeSource wallClock;

   public EventTransportRuntime(TimeSource wallClock, TimeSource monotonicClock, Config config, Registry eventStore, ExecutorHolder executorHolder) {
      this.wallClock = wallClock;
      this.monotonicClock = monotonicClock;
      this.config = config;
      this.eventStore = eventStore;
      ((Executor)executorHolder.executor).execute(new TaskRunnable(6, executorHolder));
   }

   public static EventTransportRuntime getInstance() {
      // Reads the volatile field once, so the null check and the use see the same component. A
      // null component means initialize has not run.
      RuntimeComponent component = instance;
      if (component != null) {
         return (EventTransportRuntime)component.ref.get();
      } else {
         RecorderDispatcher.throwIllegalState("Not initialized!");
         return null;
      }
   }

   public static void initialize(Context context) {
      if (instance == null) {
         // Double-checked locking: the outer volatile read skips the lock once the component is
         // built, and the inner check stops two racing callers from both building.
         synchronized(EventTransportRuntime.class) {
            if (instance == null) {
               ComponentBuilder builder = new ComponentBuilder();
               // getClass() makes a null context fail here with NullPointerException.
               context.getClass();
               builder.context = context;
               instance = builder.build();
            }
         }
      }
   }

   public final TaggedHolder2 createEventTransport(Destination destination) {
      Set encodings = destination instanceof Destination ? Collections.unmodifiableSet(Destination.ENCODINGS) : Collections.singleton(new Encoding("proto"));
      destination.getClass();
      String name = destination.name;
      String extras = destination.extras;
      // For name "a" and null extras, this gives the UTF-8 bytes of 1$a\ with nothing after the
      // backslash.
      byte[] bytes = ("1$" + name + "\\" + (extras == null ? "" : extras)).getBytes(Charset.forName("UTF-8"));
      Priority priority = Priority.DEFAULT;
      TransportPayload payload = new TransportPayload("cct", bytes, priority);
      return new TaggedHolder2(encodings, payload, this, 2);
   }
}
