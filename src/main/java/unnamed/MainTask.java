package unnamed;

/**
 * Desk's hooks, run on the main thread. Kind 1: the pairings or the session changed, so the desk
 * service re-syncs (Desk.monitor). Kind 2: the app's desk screen refreshes (Desk.link).
 */
public final class MainTask implements Runnable {
    public final int kind;

    public MainTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            Runnable monitor = Desk.monitor;
            if (monitor != null) {
                monitor.run();
            }
        } else {
            Producer link = Desk.link;
            if (link != null) {
                link.produce();
            }
        }
    }
}
