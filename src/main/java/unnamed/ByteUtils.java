/*
 * Static helpers over plain arrays: linear membership tests, byte range copies and joins, null
 * filtering, and conversion into lists, where the zero- and one-element cases return the shared
 * EmptyLists.EMPTY or a list from AddressFormat.listOf instead of a new ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Array helpers: element lookups, byte ranges and small-list views.
 */
public abstract class ByteUtils extends ArrayOps {
    /**
     * Linear scan that uses index -1 as the not-found marker; an empty array returns false without
     * reading any element.
     */
    public static boolean containsChar(char[] chars, char c) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            }
            if (c == chars[index]) {
                break;
            }
            index++;
        }
        return index >= 0;
    }

    /**
     * A null element is matched by identity against null slots, because calling equals on it would
     * throw; other values use their own equals with the array slot as argument. Example: null
     * against {"a", null} stops at index 1 and returns true.
     */
    public static boolean containsElement(Object element, Object[] array) {
        int index = -1;
        if (element == null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < array.length; i++) {
                if (element.equals(array[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index >= 0;
    }

    /**
     * The end index and length go to ArrayOps.checkToIndex first; Arrays.copyOfRange on its own
     * accepts an end beyond the length and pads with zeros, and it throws when from is greater
     * than to.
     */
    public static byte[] copyRangeBytes(byte[] bytes, int from, int to) {
        ArrayOps.checkToIndex(to, bytes.length);
        byte[] copyOfRange = Arrays.copyOfRange(bytes, from, to);
        return copyOfRange;
    }

    /**
     * Copies endIndex - startIndex elements; a negative count or an index outside either array
     * makes System.arraycopy throw IndexOutOfBoundsException.
     */
    public static void copyObjects(int destinationOffset, int startIndex, int endIndex, Object[] source, Object[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static ArrayList filterNonNull(Object[] array) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : array) {
            if (obj != null) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Grows a copy of first to the combined length, then writes second after first's last byte;
     * {1, 2} and {3} give {1, 2, 3}.
     */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] copyOf = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, copyOf, first.length, second.length);
        return copyOf;
    }

    /**
     * Returns the first count bytes as boxed Byte values: a negative count goes to
     * Preconditions.fail, zero or an empty array gives EmptyLists.EMPTY, and a count at or above
     * the length boxes the whole array. Example: count 2 over {7, 8, 9} stops after 8 and yields
     * [7, 8].
     */
    public static List takeBytes(int count, byte[] bytes) {
        if (count >= 0) {
            if (count != 0) {
                if (count < bytes.length) {
                    if (count == 1) {
                        return AddressFormat.listOf(Byte.valueOf(bytes[0]));
                    }
                    ArrayList arrayList = new ArrayList(count);
                    int taken = 0;
                    for (byte b : bytes) {
                        arrayList.add(Byte.valueOf(b));
                        if (++taken == count) {
                            break;
                        }
                    }
                    return arrayList;
                }
                if (bytes.length != 0) {
                    if (bytes.length == 1) {
                        return AddressFormat.listOf(Byte.valueOf(bytes[0]));
                    }
                    ArrayList arrayList = new ArrayList(bytes.length);
                    for (byte b : bytes) {
                        arrayList.add(Byte.valueOf(b));
                    }
                    return arrayList;
                }
            }
            return EmptyLists.EMPTY;
        }
        Preconditions.fail(ArgumentReader.join(count, "Requested element count ", " is less than zero."));
        // Reached only if Preconditions.fail returns instead of throwing.
        return null;
    }

    public static List asReadOnlyList(Object[] array) {
        if (array.length != 0) {
            if (array.length == 1) {
                return AddressFormat.listOf(array[0]);
            }
            // The list wraps a copy, so later writes to the caller's array do not show through, as
            // they would with Arrays.asList on the array itself.
            List asList = Arrays.asList(Arrays.copyOf(array, array.length));
            return asList;
        }
        return EmptyLists.EMPTY;
    }
}
