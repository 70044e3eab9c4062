/*
 * Immutable record describing one logging request: two timestamps, client info, an optional
 * numeric source and source name, and the event list. The quality-of-service tier is not stored,
 * so equals, hashCode and toString all use QosTier.DEFAULT for it.
 */
package unnamed;

import java.util.ArrayList;

public final class LogRequest extends RequestBase {
    public final long requestTimeMs;
    public final long requestUptimeMs;
    public final ClientInfo clientInfo;
    public final Integer logSource;
    public final String logSourceName;
    public final ArrayList logEvents;

    public LogRequest(long requestTimeMs, long requestUptimeMs, ClientInfo clientInfo, Integer logSource, String logSourceName, ArrayList logEvents) {
        super();
        // The tier is read into a local and not kept, so every instance reports QosTier.DEFAULT.
        QosTier qosTier = QosTier.DEFAULT;
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
    }

    @Override
    public final boolean equals(Object object) {
        if (object != this) {
            if (object instanceof RequestBase) {
                LogRequest other = (LogRequest) object;
                // clientInfo and logEvents are dereferenced directly, so they must be non-null.
                // logSource and logSourceName are compared null-safely.
                if (this.requestTimeMs == other.requestTimeMs && this.requestUptimeMs == other.requestUptimeMs
                        && this.clientInfo.equals(other.clientInfo)) {
                    Integer otherSource = other.logSource;
                    if (this.logSource == null ? otherSource == null : this.logSource.equals(otherSource)) {
                        String otherSourceName = other.logSourceName;
                        if ((this.logSourceName == null ? otherSourceName == null : this.logSourceName.equals(otherSourceName))
                                && this.logEvents.equals(other.logEvents)) {
                            QosTier qosTier = QosTier.DEFAULT;
                            // Comparing the constant with itself always succeeds, so the tier
                            // never makes two requests unequal.
                            if (qosTier.equals(qosTier)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long requestTime = this.requestTimeMs;
        long requestUptime = this.requestUptimeMs;
        // Each field is XORed into the running value, which is then multiplied by 1000003. Longs
        // are folded by XORing their high and low halves. Example: requestTimeMs 1 folds to 1, and
        // 1 ^ 1000003 is 1000002 before the first multiply.
        int hash = ((((int) (requestTime ^ requestTime >>> 32) ^ 1000003) * 1000003 ^ (int) (requestUptime >>> 32 ^ requestUptime)) * 1000003
                ^ this.clientInfo.hashCode()) * 1000003;
        // A null logSource or logSourceName contributes 0, matching equals, where two nulls are
        // equal.
        hash = (hash ^ (this.logSource == null ? 0 : this.logSource.hashCode())) * 1000003;
        hash = (hash ^ (this.logSourceName != null ? this.logSourceName.hashCode() : 0)) * 1000003;
        return (this.logEvents.hashCode() ^ hash) * 1000003 ^ QosTier.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        return "LogRequest{requestTimeMs=" + this.requestTimeMs + ", requestUptimeMs=" + this.requestUptimeMs + ", clientInfo=" + this.clientInfo + ", logSource=" + this.logSource + ", logSourceName=" + this.logSourceName + ", logEvents=" + this.logEvents + ", qosTier=" + QosTier.DEFAULT + "}";
    }
}
