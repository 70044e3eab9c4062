// Stand-in for com.google.android.gms.tasks.TaskCompletionSource: the task it completes.
package unnamed;

public class TaskCompletionSource {
    public final Task task = new Task();

    /** Fails the task unless it has already completed. */
    public boolean trySetFailure(Exception e) {
        boolean open = !task.isComplete();
        task.setException(e);
        return open;
    }
}
