/*
 * Reads entries by position from an ArrayBackedMap and builds a new immutable entry on each get.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Objects;

// Entry view over a map that stores keys and values alternately in one array.
public final class ImmutableEntryList extends ReadOnlyList {
    public final ArrayBackedMap source;

    public ImmutableEntryList(ArrayBackedMap map) {
        super(1);
        this.source = map;
    }

    @Override
    public final Object get(int index) {
        // The index must be below source.size; for example, entry 2 reads its key from entries[4]
        // and its value from entries[5], and a null in either throws.
        IndexChecks.checkElementIndex(index, source.size);
        Object[] entries = source.entries;
        Object key = entries[index + index];
        Objects.requireNonNull(key);
        Object value = entries[index + index + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    @Override
    public final int size() { return source.size; }
}
