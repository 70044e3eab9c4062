// Stand-in for ML Kit's background executor for logging.
package unnamed;

import java.util.concurrent.Executor;

public final class BackgroundExecutor {
    public static final Executor INSTANCE = ExecutorHolder.DEFAULT;

    private BackgroundExecutor() {
    }
}
