package unnamed;

/**
 * The Google Messages helper's follow-up work, run on its own thread (or, for a restart, posted
 * with a delay), chosen by kind.
 */
public final class DelayedTask implements Runnable {
    public final int kind;

    public DelayedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        GoogleMessagesBridge bridge = GoogleMessagesBridge.instance;
        switch (this.kind) {
            case 7:
                // The helper process ended: start it again.
                bridge.start(GoogleMessagesBridge.appContext);
                return;
            case 8:
                // "ready": the helper is up, so read whether it is paired and connected.
                bridge.refreshStatus();
                return;
            case 6:
                // "active": this session took over again from another web session.
            case 9:
                // "connected"
            case 10:
                // "paired"
                bridge.refreshStatus();
                bridge.syncRecent();
                return;
            default:
                throw new IllegalStateException("No task of kind " + this.kind);
        }
    }
}
