/*
 * Copies a collection into an array while trusting the iterator over size(), so a collection that
 * grows or shrinks during iteration still yields exactly the elements visited.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionArrays {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public static final Object[] toArray(final Collection collection) {
        // An empty size returns the shared zero-length array, so callers must not write into it.
        final int size = collection.size();
        if (size == 0)
            return EMPTY_ARRAY;
        final Iterator it = collection.iterator();
        if (!it.hasNext())
            return EMPTY_ARRAY;
        Object[] result = new Object[size];

        int r = result.length;

        int i = 0;
        while (true) {
            Object t = it.next();
            result[i++] = t;
            if (i >= r) {
                if (!it.hasNext())
                    return result;
                // grow by half, capped just below the maximum array size
                int rr = (i * 3) + 1;
                // Grows to about 1.5 times the current length: 4 becomes (13 >>> 1) = 6, and 10
                // becomes 15.
                rr = rr >>> 1;
                // If the multiplication wrapped far enough that the new size is not larger, the
                // size is capped at Integer.MAX_VALUE - 2; when already there, this throws
                // OutOfMemoryError.
                if (rr <= i) {
                    rr = Integer.MAX_VALUE - 2;
                    if (i >= rr)
                        throw new OutOfMemoryError();
                }
                r = rr;
                result = Arrays.copyOf(result, r);
            } else if (!it.hasNext()) {
                // Fewer elements than the array holds means the result is trimmed to the count
                // visited.
                return Arrays.copyOf(result, i);
            }
        }
    }

    public static final Object[] toArrayInto(final Collection collection, final Object[] array) {
        final int size = collection.size();
        if (size == 0) {
            // Like toArray, except that the caller's array is filled when it is large enough; an
            // empty collection only nulls slot 0.
            if (array.length > 0)
                array[0] = null;
            return array;
        }
        final Iterator it = collection.iterator();
        if (!it.hasNext()) {
            if (array.length > 0)
                array[0] = null;
            return array;
        }
        // Otherwise a new array of the same component type is sized to size(), so the element type
        // is kept.
        Object[] result = size <= array.length ? array : (Object[]) Array.newInstance(array.getClass().getComponentType(), size);

        int r = result.length;

        int i = 0;
        while (true) {
            Object t = it.next();
            result[i++] = t;
            if (i >= r) {
                if (!it.hasNext())
                    return result;
                // grow by half, capped just below the maximum array size
                int rr = (i * 3) + 1;
                rr = rr >>> 1;
                if (rr <= i) {
                    rr = Integer.MAX_VALUE - 2;
                    if (i >= rr)
                        throw new OutOfMemoryError();
                }
                r = rr;
                result = Arrays.copyOf(result, r);
            } else if (!it.hasNext()) {
                // Only when the caller's array has room to spare does i stay below its length, so
                // the null marker always lands in range; a full caller array is returned without
                // one.
                if (result == array) {
                    // mark the end of the elements in the caller's array
                    array[i] = null;
                    return array;
                }
                return Arrays.copyOf(result, i);
            }
        }
    }

    public static CacheMap listener;
}
