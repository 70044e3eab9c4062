package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Hands a finished task's result to a Kotlin function. The shrinker made one class of such
 * adapters; kind tells them apart, and Translator's download queue uses kind 25.
 */
public final class WrappedListener implements SuccessCallback {
    public final int kind;
    public final Function1 function;

    public WrappedListener(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public void onSuccess(Object result) {
        function.invoke(result);
    }
}
