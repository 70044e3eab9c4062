package unnamed;

import java.util.Arrays;

/**
 * The one pairing in progress (Desk.session): made by deskBegin from a scanned code, bound to the
 * computer's connection once it says "ready", and finished when both sides confirm the code.
 */
public final class PairingSession {
    /** A code is good for ten minutes; the computer shows a new one after that. */
    public static final long LIFETIME = 10 * 60 * 1000L;

    public final PairingLink offer;
    /** The phone's public key for this pairing, sent to the computer in the handshake ("k"). */
    public final byte[] publicKey;
    /** The key both sides derive; it proves the handshake and becomes the pairing's key. */
    public final byte[] secret;
    public final long created;
    /**
     * The id the computer connects with. It comes from the code's secret, so the computer knows
     * it before it has the phone's key.
     */
    public final String pendingId;
    /** "waiting", "code", "done" or "failed". */
    public volatile String phase = "waiting";
    public volatile String mode;
    public volatile boolean mine;
    public volatile boolean theirs;
    public volatile SecureChannel connection;
    public volatile String error;

    public PairingSession(PairingLink offer, String mode, byte[] publicKey, byte[] secret, long created) {
        this.offer = offer;
        this.mode = mode;
        this.publicKey = publicKey;
        this.secret = secret;
        this.created = created;
        this.pendingId = PairingCodes.toHex(Arrays.copyOf(PairingCodes.deriveWithSalt("pairing id", offer.secret), 8));
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - created > LIFETIME;
    }
}
