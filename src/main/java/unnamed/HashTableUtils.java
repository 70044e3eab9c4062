/*
 * Bucket helpers for a compact chained hash table. Each bucket holds a 1-based index into parallel
 * entries, keys and optional vals arrays, with 0 meaning empty. Each entries slot keeps the hash
 * bits above mask and the next link in the bits under it.
 */
package unnamed;

public abstract class HashTableUtils {
    public static int maskedMerge(int a, int b, int mask) {
        // Takes b's bits where mask is set and a's bits elsewhere; for example, a=0xF0, b=0x0A and
        // mask=0x0F give 0xFA.
        return a & ~mask | b & mask;
    }

    public static Object createTable(int height) {
        Object table;
        // Bucket width follows the table size: up to 256 uses bytes, up to 65536 uses shorts, and
        // anything larger uses ints. A size that is not a power of two in [2, 2^30] goes to
        // Preconditions2.fail.
        if (height >= 2 && height <= 1073741824 && Integer.highestOneBit(height) == height) {
            if (height <= 256) {
                table = new byte[height];
            } else {
                table = (Object)(height <= 65536 ? new short[height] : new int[height]);
            }
        } else {
            Preconditions2.fail(ConcatUtils.concat(height, "must be power of 2 between 2^1 and 2^30: "));
            table = null;
        }

        return table;
    }

    // Looks up the matching entry and unlinks it from its bucket chain; returns its index or -1.
    public static int findEntry(Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] vals) {
        int hash = HashCodes.hash(key);
        int tableIndex = hash & mask;
        int next = getTableEntry(tableIndex, table);
        if (next != 0) {
            int hashPrefixMask = ~mask;
            int hashPrefix = hash & hashPrefixMask;
            int lastEntryIdx = -1;
            while (true) {
                // Links are 1-based so that 0 can end a chain; decrementing turns a link into an
                // entries index.
                next--;
                int entry = entries[next];
                if ((entry & hashPrefixMask) == hashPrefix && KeyEquality.equal(key, keys[next]) && (vals == null || KeyEquality.equal(value, vals[next]))) {
                    // A head match writes the successor straight into the bucket. Otherwise the
                    // predecessor keeps its hash prefix and only its link bits are replaced.
                    int newNext = entry & mask;
                    if (lastEntryIdx == -1) {
                        setTableEntry(tableIndex, table, newNext);
                        return next;
                    }
                    entries[lastEntryIdx] = maskedMerge(entries[lastEntryIdx], newNext, mask);
                    return next;
                }
                int newNext = entry & mask;
                if (newNext == 0) {
                    return -1;
                }
                lastEntryIdx = next;
                next = newNext;
            }
        }

        return -1;
    }

    public static int getTableEntry(int index, Object table) {
        // Reads are masked to unsigned values, so byte and short buckets can hold links up to 255
        // and 65535.
        return table instanceof byte[] ? (((byte[]) table)[index] & 255) : (table instanceof short[] ? (((short[]) table)[index] & '\uffff') : ((int[]) table)[index]);
    }

    public static void setTableEntry(int index, Object table, int entry) {
        if (table instanceof byte[]) {
            ((byte[])table)[index] = (byte)entry;
        } else if (table instanceof short[]) {
            ((short[])table)[index] = (short)entry;
        } else {
            ((int[])table)[index] = entry;
        }
    }
}
