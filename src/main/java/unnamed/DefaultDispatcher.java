/*
 * A single shared dispatcher that sends every block to one WorkerScheduler. The static initializer
 * builds that scheduler once from the SchedulerConfig pool sizes, idle time and name.
 */
package unnamed;

public final class DefaultDispatcher extends Dispatcher {
    public static final DefaultDispatcher INSTANCE;
    public WorkerScheduler scheduler;

    static {
        int corePoolSize = SchedulerConfig.CORE_POOL_SIZE;
        int maxPoolSize = SchedulerConfig.MAX_POOL_SIZE;
        long idleTimeNanos = SchedulerConfig.IDLE_TIME_NANOS;
        String schedulerName = SchedulerConfig.SCHEDULER_NAME;
        DefaultDispatcher dispatcher = new DefaultDispatcher();
        dispatcher.scheduler = new WorkerScheduler(idleTimeNanos, schedulerName, corePoolSize, maxPoolSize);
        INSTANCE = dispatcher;
    }

    @Override
    public final void close() {
        // close always throws, so the shared scheduler cannot be shut down through this
        // dispatcher.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        // The context argument is ignored, and every block is queued with the same default task
        // context.
        scheduler.dispatch(block, SchedulerConfig.DEFAULT_TASK_CONTEXT);
    }
}
