package unnamed;

/**
 * A forgotten pairing whose relay channel is still to be deleted: the relay host, the channel id
 * and the token that opens it. DeskService takes these from Desk.removedPairings.
 */
public final class RelayTicket {
    public final String host;
    public final String channel;
    public final String token;

    public RelayTicket(String host, String channel, String token) {
        this.host = host;
        this.channel = channel;
        this.token = token;
    }
}
