/*
 * Wraps one queued task so that running it hands the task to a dispatcher. Either constructor
 * records a variant, but run dispatches the task the same way for both.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    public final int variant;
    public final TaskDispatcher dispatcher;
    public final QueuedTask task;

    /**
     * The handle and index arguments are accepted but not kept; only the dispatcher and the task
     * are stored.
     */
    public DispatchTask(TaskDispatcher dispatcher, DispatchHandle handle, int index, QueuedTask task) {
        this.variant = 0;
        this.dispatcher = dispatcher;
        this.task = task;
    }

    public DispatchTask(TaskDispatcher dispatcher, DispatchHandle handle, QueuedTask task) {
        this.variant = 1;
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                dispatcher.dispatch(task);
                return;
            default:
                dispatcher.dispatch(task);
                return;
        }
    }
}
