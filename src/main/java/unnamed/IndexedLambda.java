package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * The one-argument lambdas MessageNotifier joins names with, chosen by kind.
 */
public final class IndexedLambda implements Function1 {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 14:
            case 15:
            case 16: {
                // A thread's member (a contact map of ArchiveStore.recipientsOf) by name, or by
                // address when the contact has none.
                Map contact = (Map) value;
                String name = (String) contact.get("name");
                return name != null ? name : (String) contact.get("address");
            }
            default:
                throw new IllegalStateException("No lambda of kind " + this.kind);
        }
    }
}
