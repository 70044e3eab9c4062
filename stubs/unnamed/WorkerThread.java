// Stand-in for the Thread that kotlin.concurrent.ThreadsKt.thread makes: it runs the block (a
// Kotlin Function0, Producer here).
package unnamed;

public class WorkerThread extends Thread {
    private final Producer block;

    public WorkerThread(Producer block) {
        this.block = block;
    }

    @Override
    public void run() {
        block.produce();
    }
}
