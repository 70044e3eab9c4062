/*
 * Holds one process-wide raw HashMap, shared through a static field.
 */
package unnamed;

import java.util.HashMap;

public abstract class ObjectRegistry {

  public static final HashMap registry = new HashMap();
}
