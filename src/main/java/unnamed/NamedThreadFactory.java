package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Creates threads that all carry the same name; kind 0 also raises each thread's priority.
 */
public final class NamedThreadFactory implements ThreadFactory {

    /**
     * Holds the kind passed to the constructor; only 0 is treated specially.
     */
    public final int priority;
    public final String threadName;

    public NamedThreadFactory(String name, int kind) {
        this.priority = kind;
        this.threadName = name;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (this.priority) {
            case 0:
                Thread thread = new Thread(runnable, this.threadName);
                // 10 is Thread.MAX_PRIORITY; every other kind keeps the default priority.
                thread.setPriority(10);
                return thread;
            default:
                return new Thread(runnable, this.threadName);
        }
    }
}
