// Stand-in for ML Kit's MLTaskExecutor: the one worker thread that loads, runs and releases models.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class ThreadHolder {
    public static final AtomicReference<Thread> mainThread = new AtomicReference<>();
    public static final Executor worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MLKit worker");
        thread.setDaemon(true);
        mainThread.set(thread);
        return thread;
    });

    private ThreadHolder() {
    }
}
