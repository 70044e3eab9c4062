// Stand-in for the GMS Tasks whenAll counter (renamed CountdownTask): it completes its task once
// every awaited task has reported.
package unnamed;

public class CountdownTask {
    public final Object lock = new Object();
    public final Task task = new Task();
    public int pendingCount;
    public boolean stopped;
    public Exception error;

    public CountdownTask(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void flush() {
        if (error != null) {
            task.setException(error);
        } else {
            task.setResult(null);
        }
    }
}
