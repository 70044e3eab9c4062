// Stand-in for ML Kit's ModelResource: a model that is loaded before its first task runs and
// released when its client lets it go.
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ManagedResource {
    public final AtomicBoolean loaded = new AtomicBoolean();

    public abstract void load() throws ModelLoadException;

    public abstract void release();

    /** Loads the model if needed, then runs callable, both on executor; a failed load fails the task. */
    public final Task run(Executor executor, Callable callable, CancelToken token) {
        Task task = new Task();
        executor.execute(() -> {
            if (token.value.isComplete()) {
                task.setCanceled();
                return;
            }
            try {
                if (!loaded.get()) {
                    load();
                    loaded.set(true);
                }
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    /** Releases the model on executor; a later task loads it again. */
    public final void shutdown(Executor executor) {
        executor.execute(() -> {
            release();
            loaded.set(false);
        });
    }
}
