package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.altevio.ghostmessaging.MainActivity;

/**
 * A queued channel call: runs its Producer on the executor it was given to, then answers the call
 * on the main thread, with the produced value or, when the producer throws, the error code
 * "failed" and the exception's message. With perf logging on ("GhostPerf" loggable), the time the
 * call waited in its queue and the time it ran are logged.
 */
public final class ProducerTask implements Runnable {
    public final Producer producer;
    public final Arguments call;
    public final MethodResult result;
    public final MainActivity activity;
    public final boolean perfLogging;
    public final long queuedAt = SystemClock.elapsedRealtime();

    public ProducerTask(Producer producer, Arguments call, MethodResult result, MainActivity activity, boolean perfLogging) {
        this.producer = producer;
        this.call = call;
        this.result = result;
        this.activity = activity;
        this.perfLogging = perfLogging;
    }

    @Override
    public final void run() {
        long started = SystemClock.elapsedRealtime();
        Object value;
        Throwable failure = null;
        try {
            value = producer.produce();
        } catch (Throwable e) {
            value = null;
            failure = e;
        }
        if (perfLogging) {
            long ran = SystemClock.elapsedRealtime() - started;
            Log.v("GhostPerf", call.method + " waited " + (started - queuedAt) + " ms, ran " + ran + " ms"
                    + (failure != null ? ", failed" : ""));
        }
        final Object answer = value;
        final Throwable error = failure;
        // Flutter results are answered on the main thread.
        activity.mainHandler.post(() -> {
            if (error == null) {
                result.success(answer);
                return;
            }
            Log.w("GhostMessaging", call.method + " failed", error);
            String message = error.getMessage();
            result.error("failed", message == null ? error.getClass().getSimpleName() : message, null);
        });
    }
}
