// Stand-in for ML Kit's telemetry logger (API id, status, latency). It reports to Google Play
// services, which this build does not have, so log records nothing.
package unnamed;

import android.content.Context;

public final class MetricsLogger {
    public final Context context;
    public final int kind;

    public MetricsLogger(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public void log(int apiId, int status, long latencyMillis, long timeMillis) {
    }
}
