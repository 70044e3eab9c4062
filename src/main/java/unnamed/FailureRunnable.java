package unnamed;

/** Kind 0: answers a call that failed, on the main thread, with the failure's message. */
public final class FailureRunnable implements Runnable {
    public final MethodResult result;
    public final Throwable error;
    public final int kind;

    public FailureRunnable(MethodResult result, Throwable error, int kind) {
        this.result = result;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String message = error.getMessage();
        result.error("failed", message != null ? message : error.toString(), null);
    }
}
