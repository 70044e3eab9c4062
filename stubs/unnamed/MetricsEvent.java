// Stand-in for ML Kit's per-call log details: latency, error code and flags.
package unnamed;

public final class MetricsEvent {
    public final int kind;
    public long latency;
    public ErrorCode errorCode;
    public Boolean flagA;
    public Boolean flagB;
    public Boolean extra;

    public MetricsEvent(int kind) {
        this.kind = kind;
    }
}
