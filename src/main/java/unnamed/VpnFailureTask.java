package unnamed;

/** Answers a VPN call whose backend refused, with the refusal's reason (BackgroundTask). */
public final class VpnFailureTask implements Runnable {
    public final int kind;
    public final MethodResult result;
    public final VpnBackendException error;

    public VpnFailureTask(int kind, MethodResult result, VpnBackendException error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        result.error("failed", CommonUtils.reasonName(error.reason), null);
    }
}
