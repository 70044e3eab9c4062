/*
 * Holds one queued task's settings: the constructor wraps the source, stores the scheduling values
 * as given, and draws a sequence id.
 */
package unnamed;

public abstract class SequencedTask implements QueuedTask {
    public final TaskCallback callback;
    public final SourceWrapper wrapper;
    public final TaskScope scope;
    public final int attempts;
    public final int priority;
    public final Object payload;
    public final long timeout;
    public final long deadline;
    public final long sequenceId;

    public SequencedTask(TaskSource source, TaskScope scope, int priority, TaskCallback callback, int attempts, Object payload, long deadline, long timeout) {
        wrapper = new SourceWrapper(source);
        this.scope = scope;
        this.priority = priority;
        this.callback = callback;
        this.attempts = attempts;
        this.payload = payload;
        this.deadline = deadline;
        this.timeout = timeout;
        // Each construction advances the shared TaskIds counter, so ids follow creation order.
        sequenceId = TaskIds.counter.getAndIncrement();
    }
}
