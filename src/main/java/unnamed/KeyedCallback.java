package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Takes a finished download off Translator's queue, so the next "text" call finds the models on
 * the device. Kind 8 is the only kind Translator makes.
 */
public final class KeyedCallback implements Function1 {
    public final int kind;
    public final String queueKey;

    public KeyedCallback(int kind, String queueKey) {
        this.kind = kind;
        this.queueKey = queueKey;
    }

    @Override
    public Object invoke(Object result) {
        Translator.pendingDownloads.remove(queueKey);
        return Unit.INSTANCE;
    }
}
