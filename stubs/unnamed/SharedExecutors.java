// Stand-in for ML Kit's shared background executor.
package unnamed;

import java.util.concurrent.Executor;

public final class SharedExecutors {
    public static final Executor DEFAULT = ExecutorHolder.DEFAULT;

    private SharedExecutors() {
    }
}
