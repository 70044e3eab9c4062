// Stand-in for Guava's ImmutableMap (RegularImmutableMap.create): a read-only map in entry order.
// A key given twice is recorded on the builder, as Guava does, and the first value is kept.
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableMap extends AbstractMap {
    private final Map<Object, Object> map;

    private ImmutableMap(Map<Object, Object> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    /** entries holds size keys and values alternately. */
    public static ImmutableMap create(int size, Object[] entries, ResponseHolder builder) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            Object key = entries[i * 2];
            Object value = entries[i * 2 + 1];
            Object previous = map.putIfAbsent(key, value);
            if (previous != null && builder.duplicateEntry == null) {
                builder.duplicateEntry = new DuplicateEntry(key, previous, value);
            }
        }
        return new ImmutableMap(map);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Set entrySet() {
        return map.entrySet();
    }
}
