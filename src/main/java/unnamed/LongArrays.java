/*
 * Static helpers that hash a long into an int and concatenate long arrays.
 */
package unnamed;

public abstract class LongArrays {
    public static int hashLong(long value) {
        // Folds the high 32 bits into the low ones with XOR, as Long.hashCode does.
        return (int) (value ^ (value >>> 32));
    }

    public static long[] concat(long[]... arrays) {
        long length = 0L;
        for (long[] array : arrays) {
            length += array.length;
        }
        // The total is summed as a long, so a sum past int range fails the size check instead of
        // wrapping into a bad array length.
        int size = (int) length;
        ArgumentChecks.checkArgument(length, "the total number of elements (%s) in the arrays must fit in an int",
                length == size);
        long[] result = new long[size];
        int pos = 0;
        for (long[] array : arrays) {
            System.arraycopy(array, 0, result, pos, array.length);
            pos += array.length;
        }
        return result;
    }
}
