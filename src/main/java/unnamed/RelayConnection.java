package unnamed;

import com.altevio.ghostmessaging.DeskService;

/**
 * One relay link of DeskService: a WebSocket to the relay channel at url, kept open (and dialled
 * again) by TaskRunnable on its own thread until finish. A pairing link lets the relay open the
 * channel; a retry link only deletes a forgotten channel and gives up after a few tries.
 */
public final class RelayConnection {
    public final DeskService service;
    public final String url;
    public final String token;
    public final boolean pairing;
    public final boolean retry;
    public volatile boolean stopped;
    public volatile Thread thread;
    public volatile WebSocketClient client;
    public volatile SecureChannel channel;

    public RelayConnection(DeskService service, String url, String token, boolean pairing, boolean retry) {
        this.service = service;
        this.url = url;
        this.token = token;
        this.pairing = pairing;
        this.retry = retry;
    }

    /** Stops the link for good: no new dial, and the open socket (if any) closes. */
    public void finish() {
        stopped = true;
        WebSocketClient current = client;
        if (current != null) {
            current.close();
        }
        Thread running = thread;
        if (running != null) {
            running.interrupt();
        }
    }
}
