/*
 * Immutable value pairing a network type with a mobile subtype, with value-based equality, hashing
 * and a string form so instances can be compared or used as map keys.
 */
package unnamed;

public final class NetworkConnectionInfo extends BaseNetworkConnectionInfo {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BaseNetworkConnectionInfo) {
            BaseNetworkConnectionInfo other = (BaseNetworkConnectionInfo) o;
            // Fields are compared one at a time; a null field matches only a null field, otherwise
            // the field's own equals decides.
            if (networkType == null ? ((NetworkConnectionInfo) other).networkType == null : networkType.equals(((NetworkConnectionInfo) other).networkType)) {
                if (mobileSubtype == null ? ((NetworkConnectionInfo) other).mobileSubtype == null : mobileSubtype.equals(((NetworkConnectionInfo) other).mobileSubtype)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds with 1000003, xors in the type hash, multiplies by 1000003 with int overflow, then
        // xors in the subtype hash; with both fields null this is 1000003 * 1000003 truncated to
        // int, -721379959.
        return (((1000003 ^ (networkType == null ? 0 : networkType.hashCode())) * 1000003) ^ (mobileSubtype == null ? 0 : mobileSubtype.hashCode()));
    }

    @Override
    public String toString() {
        return "NetworkConnectionInfo{networkType=" + networkType + ", mobileSubtype=" + mobileSubtype + "}";
    }
}
