package unnamed;

import com.altevio.ghostmessaging.MainActivity;

/**
 * Delivers a text event to the screen's event stream on the main thread, chosen by kind.
 */
public final class MessageTask implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final int kind;

    public MessageTask(MainActivity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ResultCallback2 sink = activity.currentEventSink();
                // With no event sink attached, the text is dropped.
                if (sink != null) {
                    sink.success(text);
                }
                return;
            }
            default:
                throw new IllegalStateException("No task of kind " + this.kind);
        }
    }
}
