package unnamed;

import java.io.IOException;

/**
 * Captures the details of a failed load and, when accepted, passes them to a load listener's
 * onLoadError along with the window index and period id taken from the event target.
 */
public final class FailureNotifier implements ObjectConsumer {

    public final EventTarget payload;
    public final LoadInfo request;
    public final LoadData response;
    public final IOException exception;
    public final boolean retryable;

    public FailureNotifier(EventTarget payload, LoadInfo request, LoadData response, IOException exception, boolean retryable) {
        this.payload = payload;
        this.request = request;
        this.response = response;
        this.exception = exception;
        this.retryable = retryable;
    }

    @Override
    public final void accept(Object obj) {
        // The accepted object must be a LoadListener, or the cast throws ClassCastException.
        LoadListener listener = (LoadListener) obj;
        EventTarget target = this.payload;
        // Window index and period id are read from the payload when the event is delivered, not
        // when this object is built.
        listener.onLoadError(target.windowIndex, target.periodId, request, response, exception, this.retryable);
    }
}
