/*
 * Abstract collection base with a transient cached entry view, left out of serialization.
 */
package unnamed;

import java.util.Collection;

public abstract class EntryCollection extends BaseCollection implements Collection {
    public transient EntryView cachedEntries;
}
