package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the UI that threads changed. After a write, ackAfter(thread) posts a "changed" event for
 * the thread (-1: any thread) to the main screen's sink, the bubbles' sinks and the paired
 * computers, on the main thread.
 */
public final class Clock {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    // The main screen's sink (an EventSink); null while no screen listens.
    public static volatile LongListener mainSink;
    // The sinks of open bubbles (EventSink kind 1), each removed when its bubble is destroyed.
    public static final CopyOnWriteArraySet eventSinks = new CopyOnWriteArraySet();
    // The call handlers of open bubbles, removed with their bubble.
    public static final CopyOnWriteArraySet callHandlers = new CopyOnWriteArraySet();
    // The main screen's chat-action callbacks (ChatActionsListener adds and removes them).
    public static final CopyOnWriteArraySet callbacks = new CopyOnWriteArraySet();
    // The main screen's call handler that sends "prefs" (ChannelCallHandler kind 27); the bubbles'
    // are in callHandlers.
    public static volatile ChannelCallHandler mainCallHandler;

    public static void ackAfter(long thread) {
        handler.post(new EventDispatchTask(thread, 0));
        handler.post(new EventDispatchTask(thread, 2));
    }

    // Something every thread shows changed, such as the bubble accent.
    public static void refresh() {
        ackAfter(-1L);
        // The screens reload their settings ("prefs").
        handler.post(() -> {
            ChannelCallHandler main = mainCallHandler;
            if (main != null) main.produce();
            for (Object bubble : callHandlers) ((ChannelCallHandler) bubble).produce();
        });
    }
}
