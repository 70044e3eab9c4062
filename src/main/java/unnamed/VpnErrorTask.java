/*
 * Answers a failed VPN call on the main thread with the error code "failed" and a readable
 * message.
 */
package unnamed;

/** Answers a VPN call that failed with an exception (BackgroundTask). */
public final class VpnErrorTask implements Runnable {
    public final MethodResult result;
    public final Exception error;
    public final int kind;

    public VpnErrorTask(MethodResult result, Exception error, int kind) {
        this.result = result;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        String message = error.getMessage();
        // A message-less exception falls back to toString, so the answer's text is never null. The
        // kind field plays no part here.
        result.error("failed", message == null ? error.toString() : message, null);
    }
}
