// Stand-in for ML Kit's request timing trace (renamed RequestTrace): start and stop times and the
// error it ended with.
package unnamed;

import android.os.SystemClock;

public final class RequestTrace {
    public final int kind;
    public Object errorSink = new ErrorCollector();
    public long startMillis;
    public long stopMillis;
    public Object error;

    public RequestTrace(int kind) {
        this.kind = kind;
    }

    public void start() {
        startMillis = SystemClock.elapsedRealtime();
    }

    public void stop() {
        stopMillis = SystemClock.elapsedRealtime();
    }

    public void setError(ErrorCode code) {
        error = code;
    }

    public void setReason(ErrorReason reason) {
        error = reason;
    }
}
