/*
 * Delivers a coroutine failure to each registered handler in list order, then to the current
 * thread's uncaught-exception handler; a handler's own exception is caught and reported on its
 * own, so the loop moves on.
 */
package unnamed;

import java.util.List;

public abstract class CoroutineExceptions {
    public static final void handleCoroutineException(CoroutineContext context, Throwable throwable) {
        for (CoroutineExceptionHandler handler : (List<CoroutineExceptionHandler>) CoroutineExceptionHandlers.handlers) {
            try {
                // Fails on a null handler.
                handler.getClass();
                handler.handleException(context, throwable);
            } catch (Throwable handlerEx) {
                Throwable exceptionObject;
                // A handler that rethrows the same throwable is reported as is; any other
                // exception is wrapped, with the original attached as suppressed, so both reach
                // the thread handler.
                if (throwable == handlerEx) {
                    exceptionObject = throwable;
                } else {
                    exceptionObject = new RuntimeException(
                        "Exception while trying to handle coroutine exception", handlerEx
                    );
                    ThrowableUtils.addSuppressed(exceptionObject, throwable);
                }
                var t = Thread.currentThread();
                var c = t.getUncaughtExceptionHandler();
                c.uncaughtException(t, exceptionObject);
            }
        }

        try {
            // Attaches the context as a suppressed entry; a failure here is ignored so the final
            // report still happens.
            ThrowableUtils.addSuppressed(throwable, new StackTraceHolder(context));
        } catch (Throwable ignored) { }

        var t = Thread.currentThread();
        var c = t.getUncaughtExceptionHandler();
        c.uncaughtException(t, throwable);
    }
}
