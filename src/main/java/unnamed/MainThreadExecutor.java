package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Executor, который передает задачи в ExecutorService (режим 0)
 * либо публикует их на главный (UI) поток Android (режим 1).
 */
public final class MainThreadExecutor implements Executor {

    /**
     * Mode 0 hands each task, wrapped in a WrappedRunnable, to the ExecutorService. Mode 1 posts
     * the task unwrapped to the main-looper handler.
     */
    public final int mode;
    public final Object target;

    public MainThreadExecutor(ExecutorService executorService) {
        this.mode = 0;
        this.target = executorService;
    }

    public MainThreadExecutor() {
        this.mode = 1;
        MainLooperHandler handler = new MainLooperHandler(Looper.getMainLooper());
        Looper.getMainLooper();
        this.target = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                ((java.util.concurrent.Executor) target)
                        .execute(new WrappedRunnable(runnable, 0));
                return;
            case 1:
            // Any mode other than 0 takes the main-thread branch.
            default:
                ((MainLooperHandler) target).post(runnable);
        }
    }
}
