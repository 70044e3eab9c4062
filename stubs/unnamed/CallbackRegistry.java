// Stand-in for a GMS callback list (renamed CallbackRegistry): its kind and the callbacks added.
package unnamed;

import java.util.ArrayList;

public final class CallbackRegistry {
    public final int kind;
    public final ArrayList callbacks = new ArrayList();

    public CallbackRegistry(int kind) {
        this.kind = kind;
    }
}
