// Stand-in for firebase-components' ComponentContainer (renamed Container).
package unnamed;

import java.util.Set;

public interface Container {
    Object get(Class type);

    Set setOf(Class type);

    InstanceProvider getProvider(Class type);
}
