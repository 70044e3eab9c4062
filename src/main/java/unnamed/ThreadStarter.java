/*
 * Wraps the given producer in a WorkerThread, gives it the given name and starts it.
 */
package unnamed;

public abstract class ThreadStarter {
    public static void startNamedThread(String name, Producer runnable) {
        Thread thread = new WorkerThread(runnable);
        thread.setName(name);
        thread.start();
    }
}
