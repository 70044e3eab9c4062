/*
 * Presents a ListenableTask as a FluentFutureBase by forwarding every future operation, listener
 * registration and toString to it, with no state of its own.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingFuture
    extends FluentFutureBase {
    
    public final ListenableTask delegate;
    
    public DelegatingFuture(ListenableTask delegate) {
        // getClass() throws NullPointerException on a null delegate, so a bad argument fails at
        // construction rather than on first use.
        delegate.getClass();
        this.delegate = delegate;
    }
    
    @Override
    public final void addListener(Runnable listener, Executor executor) {
        // Listeners run under the delegate's rules; this wrapper adds no ordering or executor of
        // its own.
        delegate.addListener(listener, executor);
    }
    
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }
    
    @Override
    public final Object get()
        throws InterruptedException, ExecutionException {
        return delegate.get();
    }
    
    @Override
    public final Object get(long timeout, TimeUnit unit)
        throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
    
    @Override
    public final boolean isCancelled() {
        return delegate.isCancelled();
    }
    
    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }
    
    @Override
    public final String toString() {
        return delegate.toString();
    }
}
