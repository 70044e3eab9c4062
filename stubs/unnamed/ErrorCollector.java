// Stand-in for the error list of an ML Kit request trace (renamed ErrorCollector). The trace is not
// reported from this build, so the errors are not kept.
package unnamed;

public final class ErrorCollector {
    public void record(ErrorCode code) {
    }

    public void recordReason(ErrorReason reason) {
    }
}
