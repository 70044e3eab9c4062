/*
 * Wires a coordinator from an engine, store and scheduler: it makes its own task queue, schedules
 * a callback bound to itself on the engine's execution context, and builds batch, retry, metrics
 * and sync helpers that each receive this coordinator. maxRetries goes only to the RetryPolicy.
 */
package unnamed;

public final class RequestCoordinator {
    public final Engine engine;
    public final Store store;
    public final Scheduler scheduler;
    public final TaskQueue queue;
    public final ScheduledTasks pendingTasks;
    public final Batch batch;
    public final RetryPolicy retryPolicy;
    public final Metrics metrics;
    public final Syncer syncer;
    public final CoordinatorListener listener;

    public RequestCoordinator(Engine engine, Store store, Scheduler scheduler, int maxRetries) {
        this.engine = engine;
        this.store = store;
        this.scheduler = scheduler;
        this.queue = new TaskQueue();
        this.pendingTasks = scheduler.schedule(engine.executionContext, new ScheduledCallback(1, this));
        this.batch = new Batch(this);
        this.retryPolicy = new RetryPolicy(this, maxRetries);
        this.metrics = new Metrics(this);
        this.syncer = new Syncer(this);
        this.listener = new CoordinatorListener(this);
        // Registration comes last, after every final field is assigned, so the engine only
        // receives the listener once the coordinator is fully built.
        engine.listenerRegistry.add(this.listener);
    }
}
