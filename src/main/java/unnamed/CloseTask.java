package unnamed;

/** Kind 0: closes a PCM stream the UI let go of ("close", or a new "open"), off the main thread. */
public final class CloseTask implements Runnable {
    public final RouteInfo stream;
    public final int kind;

    public CloseTask(RouteInfo stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (stream != null) {
            stream.close();
        }
    }
}
