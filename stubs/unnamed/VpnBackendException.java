// Stand-in for com.wireguard.android.backend.BackendException (renamed VpnBackendException). The
// reason is the Reason enum unboxed to its ordinal + 1, as the app's code reads it.
package unnamed;

public class VpnBackendException extends Exception {
    public final int reason;
    public final Object[] formatArgs;

    public VpnBackendException(int reason, Object... formatArgs) {
        this.reason = reason;
        this.formatArgs = formatArgs;
    }
}
