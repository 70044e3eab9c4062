package unnamed;

/** One dial of a relay link; connected is set once the WebSocket opened. */
public final class ConnectionState {
    public volatile boolean connected;
}
