// Stand-in for kotlin.collections.ArraysKt___ArraysJvmKt, which ArraysKt (here ByteUtils) extends.
package unnamed;

public abstract class ArrayOps {
    /** copyOfRangeToIndexCheck: toIndex may not pass the array's size. */
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }
}
