/*
 * Holds four protocol components as final fields, copied from a ProtocolStateBuilder.
 */
package unnamed;

public final class ProtocolState {
    public final SessionKey sessionKey;
    public final PeerKey peerKey;
    public final ChainState chainState;
    public final RatchetState ratchetState;

    /**
     * Each builder field is cast to its component type, so a builder holding the wrong type fails
     * here with a ClassCastException; null fields pass through as null.
     */
    public ProtocolState(ProtocolStateBuilder builder) {
        this.sessionKey = (SessionKey) builder.sessionKey;
        this.peerKey = (PeerKey) builder.peerKey;
        this.chainState = (ChainState) builder.chainState;
        this.ratchetState = (RatchetState) builder.ratchetState;
    }
}
