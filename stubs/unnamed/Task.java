// Stand-in for com.google.android.gms.tasks.Task together with the completing side of its
// TaskCompletionSource: it completes once, with a result or an exception, and runs its listeners
// when it has completed (at once for a listener added later).
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class Task {
    private final Object lock = new Object();
    private boolean complete;
    private Object result;
    private Exception exception;
    private final ArrayList<Runnable> waiting = new ArrayList<>();

    /** What getResult throws for a failed task; continueWith unwraps it again. */
    public static final class RuntimeExecutionException extends RuntimeException {
        public RuntimeExecutionException(Exception cause) {
            super(cause);
        }
    }

    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public final Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    public final Task addOnSuccessListener(Executor executor, SuccessCallback listener) {
        whenComplete(executor, () -> {
            if (getException() == null) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    /** Without an executor the listener runs on the main thread, as in GMS. */
    public final Task addOnFailureListener(ErrorCallback listener) {
        Handler main = new Handler(Looper.getMainLooper());
        whenComplete(main::post, () -> {
            Exception e = getException();
            if (e != null) {
                listener.onError(e);
            }
        });
        return this;
    }

    public final Task continueWith(Executor executor, ResultFetcher continuation) {
        Task next = new Task();
        whenComplete(executor, () -> {
            try {
                next.setResult(continuation.fetch(this));
            } catch (RuntimeExecutionException e) {
                next.setException((Exception) e.getCause());
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    public final void setResult(Object value) {
        complete(value, null);
    }

    public final void setException(Exception e) {
        complete(null, e);
    }

    public final void setCanceled() {
        complete(null, new CancellationException("Task was cancelled"));
    }

    /** A second completion is ignored. */
    private void complete(Object value, Exception e) {
        ArrayList<Runnable> run;
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    /** Runs action on executor once this task has completed. */
    final void whenComplete(Executor executor, Runnable action) {
        Runnable posted = () -> executor.execute(action);
        synchronized (lock) {
            if (!complete) {
                waiting.add(posted);
                return;
            }
        }
        posted.run();
    }
}
