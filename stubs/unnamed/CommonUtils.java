// Stand-in for the hash step of a Kotlin data class: (hash + value.hashCode()) * multiplier.
package unnamed;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static int hashStep(Object value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** The name of WireGuard's BackendException.Reason unboxed to ordinal + 1 (0 is null). */
    public static String reasonName(int reason) {
        switch (reason) {
            case 1: return "UNKNOWN_KERNEL_MODULE_NAME";
            case 2: return "WG_QUICK_CONFIG_ERROR_CODE";
            case 3: return "TUNNEL_MISSING_CONFIG";
            case 4: return "VPN_NOT_AUTHORIZED";
            case 5: return "UNABLE_TO_START_VPN";
            case 6: return "TUN_CREATION_ERROR";
            case 7: return "GO_ACTIVATION_ERROR_CODE";
            case 8: return "DNS_RESOLUTION_FAILURE";
            default: return "null";
        }
    }
}
