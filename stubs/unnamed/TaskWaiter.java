// Stand-in for com.google.android.gms.tasks.Tasks: await with a timeout in seconds, and whenAll.
package unnamed;

import android.os.Looper;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskWaiter {
    private TaskWaiter() {
    }

    public static Object await(Task task, long seconds) throws ExecutionException, InterruptedException, TimeoutException {
        Looper main = Looper.getMainLooper();
        if (main != null && main.isCurrentThread()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        CountDownLatch done = new CountDownLatch(1);
        task.whenComplete(Runnable::run, done::countDown);
        if (!done.await(seconds, TimeUnit.SECONDS)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        // A task ended by setCanceled fails here with an ExecutionException wrapping its
        // CancellationException, whereas GMS Tasks.await throws a CancellationException for a
        // canceled task.
        Exception e = task.getException();
        if (e != null) {
            throw new ExecutionException(e);
        }
        return task.getResult();
    }

    /** Succeeds when every task has succeeded; fails with the last failure otherwise. */
    public static Task whenAll(Collection<Task> tasks) {
        Task all = new Task();
        if (tasks.isEmpty()) {
            all.setResult(null);
            return all;
        }
        AtomicInteger left = new AtomicInteger(tasks.size());
        Exception[] failure = new Exception[1];
        int total = tasks.size();
        for (Task task : tasks) {
            task.whenComplete(Runnable::run, () -> {
                Exception e = task.getException();
                synchronized (failure) {
                    if (e != null) {
                        failure[0] = e;
                    }
                }
                if (left.decrementAndGet() == 0) {
                    if (failure[0] != null) {
                        all.setException(new ExecutionException("Some of " + total + " underlying tasks failed", failure[0]));
                    } else {
                        all.setResult(null);
                    }
                }
            });
        }
        return all;
    }
}
