package unnamed;

import java.util.concurrent.Executor;

/**
 * mode is fixed at construction. In mode 0, submitted tasks are dropped without error.
 */
public final class SwitchableExecutor implements Executor {
    public final int mode;

    public SwitchableExecutor(int mode) {
        this.mode = mode;
    }

    private final void discardTask(Runnable message) {
        // No-op
    }

    // Mode 0 drops the task; every other mode runs it on the calling thread.
    @Override
    public final void execute(Runnable command) {
        switch (mode) {
            case 0: {
                break;
            }
            default: {
                command.run();
                break;
            }
        }
    }
}
