package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Kind 1: tells the UI that the user answered the ringing call from its notification, as the
 * event {"type": "ring", "action": "answer"}.
 */
public final class SinkRunnable implements Runnable {
    public final ResultCallback2 sink;
    public final int kind;

    public SinkRunnable(ResultCallback2 sink, int kind) {
        this.sink = sink;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Map event = new LinkedHashMap();
        event.put("type", "ring");
        event.put("action", "answer");
        sink.success(event);
    }
}
