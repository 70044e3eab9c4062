/*
 * Acts as a Handler callback that gathers messages with what == 1 into a TreeMap of key to value,
 * keeping the smallest value per key. Messages with any other what return false, so the Handler's
 * own handleMessage still runs. Once cancelled is set, every message is consumed and ignored. The
 * fields ready, started, config, clock, listener and tracker are set up here, but the callback
 * does not read them.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.TreeMap;

public final class DelayedMessageHandler implements Handler.Callback {
    public boolean ready;
    public boolean started;
    public boolean cancelled;
    public HandlerConfig config;
    public final ClockSource clock;
    public final Host listener;
    /**
     * Sorted by Long key. It holds the minimum value seen for each key, for example puts of 7 and
     * then 3 for key 5 leave 5 → 3.
     */
    public final TreeMap pending;
    public final Handler handler;
    public final MessageTracker tracker;

    public DelayedMessageHandler(HandlerConfig config, ClockSource clock, Host listener) {
        this.config = config;
        this.clock = clock;
        this.listener = listener;
        pending = new TreeMap();
        handler = ConstUtils.createHandler(this);
        tracker = new MessageTracker(1);
    }

    @Override
    public boolean handleMessage(Message message) {
        // While cancelled, this returns true for every message, so nothing is recorded and nothing
        // falls through to the Handler.
        if (!cancelled) {
            if (message.what == 1) {
                TimedEntry item = (TimedEntry)message.obj;
                long value = item.value;
                long key = item.key;
                Long l = key;
                Long currentValue = (Long)pending.get(l);
                // keep the smallest value seen for each key
                if (currentValue == null) {
                    pending.put(key, value);
                }
                else if (currentValue > value) {
                    pending.put(key, value);
                }
            }
            else {
                // Returning false lets the Handler dispatch the message itself.
                return false;
            }
        }
        return true;
    }
}
