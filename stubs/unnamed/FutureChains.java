// Stand-in for Guava's Futures.transformAsync as the files name it (FutureChains.chain); it hands
// on to Guava.
package unnamed;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class FutureChains {
    private FutureChains() {
    }

    public static ListenableFuture chain(ListenableFuture input, Converter step, Executor executor) {
        return Futures.transformAsync(input, (AsyncFunction<Object, Object>) step::convert, executor);
    }
}
