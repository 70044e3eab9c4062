// Stand-in for com.google.android.gms.tasks.CancellationToken: its task completes on cancellation.
package unnamed;

public final class CancelToken {
    public final Task value = new Task();
}
