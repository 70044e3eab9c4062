// Stand-in for com.wireguard.config.BadConfigException (renamed ConfigParseException): where a
// tunnel configuration is wrong and why, each enum unboxed to ordinal + 1 as the app reads them.
// section: 1 CONFIG, 2 INTERFACE, 3 PEER. location: 1 TOP_LEVEL, 2 ADDRESS, 3 ALLOWED_IPS, 4 DNS,
// 5 ENDPOINT, 6 EXCLUDED_APPLICATIONS, 7 INCLUDED_APPLICATIONS, 8 LISTEN_PORT, 9 MTU,
// 10 PERSISTENT_KEEPALIVE, 11 PRE_SHARED_KEY, 12 PRIVATE_KEY, 13 PUBLIC_KEY. reason: 1 INVALID_KEY,
// 2 INVALID_NUMBER, 3 INVALID_VALUE, 4 MISSING_ATTRIBUTE, 5 MISSING_SECTION, 6 SYNTAX_ERROR,
// 7 UNKNOWN_ATTRIBUTE, 8 UNKNOWN_SECTION.
package unnamed;

public class ConfigParseException extends Exception {
    public final int section;
    public final int location;
    public final int reason;

    public ConfigParseException(int section, int location, int reason) {
        this.section = section;
        this.location = location;
        this.reason = reason;
    }
}
