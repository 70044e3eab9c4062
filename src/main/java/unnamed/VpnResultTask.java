package unnamed;

/** Answers a VPN call on the main thread once the tunnel is up (BackgroundTask). */
public final class VpnResultTask implements Runnable {
    public final MethodResult result;
    public final int kind;

    public VpnResultTask(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.success(Boolean.TRUE);
    }
}
