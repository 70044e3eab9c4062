package unnamed;

import java.io.IOException;

/**
 * What carries a SecureChannel's frames, so that closing the channel also ends its link. Kind 0 is
 * a relay WebSocket (target a WebSocketClient), kind 1 a computer on the local network (target a
 * DeskClientThread).
 */
public final class Transport {
    public final int kind;
    public final Object target;

    public Transport(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void close() throws IOException {
        if (kind == 0) {
            ((WebSocketClient) target).close();
        } else {
            ((DeskClientThread) target).socket.close();
        }
    }
}
