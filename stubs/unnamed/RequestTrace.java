// Stand-in for ML Kit's request timing trace (renamed RequestTrace). The trace is not reported from
// this build, so its start and stop times and the error it ended with are not kept.
package unnamed;

public final class RequestTrace {
    public final int kind;
    public Object errorSink = new ErrorCollector();

    public RequestTrace(int kind) {
        this.kind = kind;
    }

    public void start() {
    }

    public void stop() {
    }

    public void setError(ErrorCode code) {
    }

    public void setReason(ErrorReason reason) {
    }
}
