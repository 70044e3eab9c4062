package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** ArchiveStore's one-argument lambdas, told apart by kind. */
public final class Selectors implements Function1 {
    public final int kind;

    public Selectors(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object item) {
        switch (kind) {
            case 18:
                // filterNotNull: drops the entries that could not be read
                return item == null;
            case 20:
            case 21:
            case 22:
                // an MMS text part's text, for joining the parts
                Object text = ((Map) item).get("text");
                return text != null ? text : "";
            default:
                throw new IllegalStateException("No lambda of kind " + kind);
        }
    }
}
