/*
 * Tests, when the class loads, whether a Holder instance is Serializable.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableCheck {
    static {
        boolean serializable = (Object) new Holder(2) instanceof Serializable;
    }
}
