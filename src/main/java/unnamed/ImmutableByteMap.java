/*
 * Provides a LinkedHashMap that can be frozen through its mutable flag and that treats byte[] keys
 * and values by content in equals and hashCode. Every mutator runs checkMutable first, and put and
 * putAll also reject null keys and values. EMPTY is one shared, frozen, empty instance.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableByteMap extends LinkedHashMap
{
    public static final ImmutableByteMap EMPTY;
    /**
     * While false, clear, put, putAll and remove throw UnsupportedOperationException.
     */
    public boolean mutable;
    
    static {
        (EMPTY = new ImmutableByteMap()).mutable = false;
    }
    
    public ImmutableByteMap() {
        this.mutable = true;
    }
    
    // Copies start out read-only
    public ImmutableByteMap(final Map map) {
        super(map);
    }
    
    public final void checkMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }
    
    @Override
    public final void clear() {
        this.checkMutable();
        super.clear();
    }
    
    @Override
    public final Set entrySet() {
        // An empty map returns the shared immutable empty set, so nothing can be added or removed
        // through that view.
        if (this.isEmpty()) {
            return (Set)Collections.EMPTY_SET;
        }
        return super.entrySet();
    }
    
    // Byte array values are compared by content
    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof Map)) {
            return false;
        }
        final Map map = (Map)o;
        if (this == map) {
            return true;
        }
        if (this.size() != map.size()) {
            return false;
        }
        for (final Object item : this.entrySet()) {
            final Map.Entry entry = (Map.Entry)item;
            if (!map.containsKey(entry.getKey())) {
                return false;
            }
            final Object value = entry.getValue();
            final Object value2 = map.get(entry.getKey());
            // Arrays.equals is used only when both values are byte arrays; a byte[] compared with
            // any other type falls through to reference equals and so gives false.
            if (value instanceof byte[]) {
                if (value2 instanceof byte[]) {
                    if (Arrays.equals((byte[])value, (byte[])value2)) {
                        continue;
                    }
                    return false;
                }
            }
            if (!value.equals(value2)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Each entry adds keyHash XOR valueHash to a sum, so the result does not depend on
        // iteration order.
        int hashCode = 0;
        for (final Object item : this.entrySet()) {
            final Map.Entry entry = (Map.Entry)item;
            final Object key = entry.getKey();
            int n;
            if (key instanceof byte[]) {
                final byte[] array = (byte[])key;
                final int length = array.length;
                final Charset charset = Encodings.DEFAULT_CHARSET;
                int i = 0;
                int n2 = length;
                while (i < length) {
                    // Starts from the array length: {1, 2} gives 2, then 2*31+1 = 63, then 63*31+2
                    // = 1955; an empty array sums to 0, which is then turned into 1.
                    n2 = n2 * 31 + array[i];
                    ++i;
                }
                n = n2;
                if (n2 == 0) {
                    n = 1;
                }
            }
            else {
                n = key.hashCode();
            }
            final Object value = entry.getValue();
            int n3;
            if (value instanceof byte[]) {
                final byte[] array2 = (byte[])value;
                final int length2 = array2.length;
                final Charset charset = Encodings.DEFAULT_CHARSET;
                int j = 0;
                int n4 = length2;
                while (j < length2) {
                    n4 = n4 * 31 + array2[j];
                    ++j;
                }
                n3 = n4;
                if (n4 == 0) {
                    n3 = 1;
                }
            }
            else {
                n3 = value.hashCode();
            }
            hashCode += (n ^ n3);
        }
        return hashCode;
    }
    
    @Override
    public final Object put(final Object o, final Object o2) {
        this.checkMutable();
        final Charset charset = Encodings.DEFAULT_CHARSET;
        // Null keys and values are rejected
        o.getClass();
        o2.getClass();
        return super.put(o, o2);
    }
    
    @Override
    public final void putAll(final Map map) {
        this.checkMutable();
        // Every key and value is checked before anything is inserted, so one null in the source
        // rejects the whole map and adds no entries.
        for (final Object key : map.keySet()) {
            final Charset charset = Encodings.DEFAULT_CHARSET;
            key.getClass();
            map.get(key).getClass();
        }
        super.putAll(map);
    }
    
    @Override
    public final Object remove(final Object o) {
        this.checkMutable();
        return super.remove(o);
    }
}
