/*
 * Counts the outcomes of a fixed number of tasks and completes taskSource once all of them have
 * reported. It completes with an exception if any task failed, otherwise as canceled if any was
 * canceled, otherwise with a null result. Each callback updates its count under lock and then
 * checks for completion.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class TaskGroupCounter implements SuccessCallback, FailureCallback, CancelCallback {
    public final int totalCount;
    public final TaskResult taskSource;
    public final Object lock;
    public int successCount;
    public int failureCount;
    public int cancelCount;
    public Exception exception;
    public boolean hasCancelled;

    public TaskGroupCounter(int totalCount, TaskResult taskSource) {
        this.lock = new Object();
        this.totalCount = totalCount;
        this.taskSource = taskSource;
    }

    @Override
    public final void onError(Exception what) {
        synchronized (this.lock) {
            ++this.failureCount;
            // Only the latest failure is kept as the cause; earlier ones are overwritten.
            this.exception = what;
            this.checkCompletion();
        }
    }

    /**
     * Callers hold lock. For example, a total of 3 with two successes and one failure sets an
     * ExecutionException with the message "1 out of 3 underlying tasks failed".
     */
    public final void checkCompletion() {
        if (this.successCount + this.failureCount + this.cancelCount == this.totalCount) {
            if (this.exception != null) {
                this.taskSource.setException(new ExecutionException(this.failureCount + " out of " + this.totalCount + " underlying tasks failed", this.exception));
            } else if (this.hasCancelled) {
                this.taskSource.setCanceled();
            } else {
                this.taskSource.setResult(null);
            }
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (this.lock) {
            ++this.cancelCount;
            this.hasCancelled = true;
            this.checkCompletion();
        }
    }

    @Override
    public final void onSuccess(Object value) {
        synchronized (this.lock) {
            ++this.successCount;
            this.checkCompletion();
        }
    }
}
