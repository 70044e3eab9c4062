// Stand-in for com.google.android.gms.tasks.CancellationTokenSource: release() cancels its token.
package unnamed;

public final class TaskTracker {
    public final CancelToken token = new CancelToken();

    /** The int is the shrinker's kind number; this stand-in has one kind. */
    public TaskTracker(int kind) {
    }

    public void release() {
        token.value.setResult(null);
    }
}
