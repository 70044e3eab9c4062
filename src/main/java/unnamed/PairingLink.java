package unnamed;

/**
 * What a pairing code shown on a computer carries: the computer's public key, the code's secret,
 * the computer's name, the mode it offers and the relay it names (empty when none).
 */
public final class PairingLink {
    public final byte[] peerKey;
    public final byte[] secret;
    public final String name;
    public final String defaultMode;
    public final String relay;

    public PairingLink(byte[] peerKey, byte[] secret, String name, String defaultMode, String relay) {
        this.peerKey = peerKey;
        this.secret = secret;
        this.name = name;
        this.defaultMode = defaultMode;
        this.relay = relay;
    }
}
