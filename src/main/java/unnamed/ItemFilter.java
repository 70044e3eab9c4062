package unnamed;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/** Predicates over list items; kind 7: the message's "kind:id" key is among the hidden ones. */
public final class ItemFilter implements Function1 {
    public final int kind;
    public final Set keys;

    public ItemFilter(int kind, Set keys) {
        this.kind = kind;
        this.keys = keys;
    }

    @Override
    public Object invoke(Object item) {
        switch (kind) {
            case 7:
                Map message = (Map) item;
                return keys.contains(message.get("kind") + ":" + message.get(""));
            default:
                throw new IllegalStateException("No predicate of kind " + kind);
        }
    }
}
