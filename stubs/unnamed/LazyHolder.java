// Stand-in for kotlin's lazy { } holder (SynchronizedLazyImpl, renamed): the value is made once, on first get.
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LazyHolder {
    private final Lazy lazy;

    public LazyHolder(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public Object get() {
        return lazy.getValue();
    }
}
