/*
 * Runs one of two jobs on a RelayConnection, chosen by taskType. 0 calls finish, and any other
 * value runs a reconnect loop. Each pass of the loop opens a WebSocketClient with a fresh
 * RelayListener and ConnectionState. When connect returns, it clears the client, closes and clears
 * any channel, then sleeps with backoff until the connection is stopped.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final RelayConnection worker;

    public TaskRunnable(RelayConnection worker, int i) {
        this.taskType = i;
        this.worker = worker;
    }

    @Override
    public final void run() {
        int i = this.taskType;
        RelayConnection worker = this.worker;
        switch (i) {
            case 0:
                worker.finish();
                return;
            default:
                int failureCount = 0;
                long j = 2000L;
                while (!worker.stopped) {
                    ConnectionState connectionState = new ConnectionState();
                    (worker.client = new WebSocketClient(worker.url, new RelayListener(worker, connectionState))).connect();
                    worker.client = null;
                    SecureChannel channel = worker.channel;
                    if (channel != null) {
                        channel.close();
                    }
                    worker.channel = null;
                    // In retry mode the loop ends after three attempts. failureCount counts every
                    // attempt, whether it connected or not.
                    if (worker.stopped || (worker.retry && ++failureCount >= 3)) {
                        break;
                    }
                    // A session that connected resets the delay to 2 s. Each failed one doubles
                    // it, capped at 60 s, so consecutive failures sleep 4, 8, 16, 32, then 60
                    // seconds.
                    if (connectionState.connected) {
                        j = 2000L;
                    } else {
                        j *= 2L;
                        if (j > 60000L) {
                            j = 60000L;
                        }
                    }
                    // An interrupt only cuts the sleep short; the loop then checks stopped again.
                    try {
                        Thread.sleep(j);
                    } catch (InterruptedException unused) {
                    }
                }
                return;
        }
    }
}
