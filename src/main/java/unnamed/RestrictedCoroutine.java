/*
 * Base continuation for coroutines restricted to an empty context: construction with a non-empty
 * context fails, and getContext always returns EmptyCoroutineContext.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class RestrictedCoroutine extends BaseContinuation {
    public RestrictedCoroutine(Continuation continuation) {
        super(continuation);
        if (continuation != null && continuation.getContext() != EmptyCoroutineContext.INSTANCE) {
            Preconditions2.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
