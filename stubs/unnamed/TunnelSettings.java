// Stand-in for com.wireguard.config.Config (renamed TunnelSettings; TunnelConfig where it is parsed): a
// parsed tunnel configuration.
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TunnelSettings {
    private static final String[] INTERFACE_KEYS = {"address", "dns", "excludedapplications",
            "includedapplications", "listenport", "mtu", "privatekey"};
    private static final String[] PEER_KEYS = {"allowedips", "endpoint", "persistentkeepalive",
            "presharedkey", "publickey"};

    /** The [Interface] attributes and each [Peer]'s, by lower-case name. */
    public final Map<String, String> iface = new LinkedHashMap<>();
    public final List<Map<String, String>> peers = new ArrayList<>();

    /**
     * Config.parse: reads a wg-quick style configuration. As the library does, it refuses an
     * unknown section or attribute, a line without "=", a missing [Interface] or key, and a key
     * that is not 32 bytes of Base64 (see ConfigParseException for the numbers).
     */
    public static TunnelSettings parse(BufferedReader reader) throws IOException, ConfigParseException {
        TunnelSettings config = new TunnelSettings();
        Map<String, String> current = null;
        int section = 1;
        boolean sawInterface = false;
        String line;
        while ((line = reader.readLine()) != null) {
            int hash = line.indexOf('#');
            line = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("[")) {
                if (line.equalsIgnoreCase("[Interface]")) {
                    current = config.iface;
                    section = 2;
                    sawInterface = true;
                } else if (line.equalsIgnoreCase("[Peer]")) {
                    current = new LinkedHashMap<>();
                    config.peers.add(current);
                    section = 3;
                } else {
                    throw new ConfigParseException(1, 1, 8);
                }
                continue;
            }
            int eq = line.indexOf('=');
            if (current == null || eq < 0) throw new ConfigParseException(section, 1, 6);
            String key = line.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String[] keys = section == 2 ? INTERFACE_KEYS : PEER_KEYS;
            int index = Arrays.asList(keys).indexOf(key);
            if (index < 0) throw new ConfigParseException(section, 1, 7);
            // A repeated key replaces the earlier value, whereas WireGuard's parser adds each
            // repeated Address, DNS or AllowedIPs line to its list.
            current.put(key, line.substring(eq + 1).trim());
        }
        if (!sawInterface) throw new ConfigParseException(1, 1, 5);
        // Only the keys are validated here; addresses, endpoint, ports, MTU and keepalive stay
        // unchecked strings, which WireGuard's Config parses and refuses when malformed.
        checkKey(config.iface, "privatekey", 2, 12, true);
        for (Map<String, String> peer : config.peers) {
            checkKey(peer, "publickey", 3, 13, true);
            checkKey(peer, "presharedkey", 3, 11, false);
        }
        return config;
    }

    private static void checkKey(Map<String, String> attributes, String name, int section, int location,
                                 boolean required) throws ConfigParseException {
        String value = attributes.get(name);
        if (value == null) {
            if (required) throw new ConfigParseException(section, location, 4);
            return;
        }
        byte[] key;
        try {
            key = Base64.getDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            key = null;
        }
        if (key == null || key.length != 32) throw new ConfigParseException(section, location, 1);
    }
}
