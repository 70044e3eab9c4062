// Stand-in for the GMS/ML Kit executor holders: DIRECT runs on the calling thread, DEFAULT on a
// shared background thread.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static final Executor DIRECT = Runnable::run;
    public static final Executor DEFAULT = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ml-default");
        thread.setDaemon(true);
        return thread;
    });

    // media3's shared release executor for audio tracks: counted users, shut down by the last.
    public static final Object lock = new Object();
    public static int refCount;
    public static ExecutorService executor;

    private ExecutorHolder() {
    }
}
