package unnamed;

import com.altevio.ghostmessaging.DeskService;

/**
 * What Desk runs on the main thread after its state changed (Desk.monitor). Kind 0: DeskService
 * brings its local server and relay links in line with the pairings.
 */
public final class DeskCallback implements Runnable {
    public final int kind;
    public final DeskService service;

    public DeskCallback(int kind, DeskService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        service.syncRelays();
    }
}
