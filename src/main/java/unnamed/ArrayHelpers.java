/*
 * Static helpers over object arrays: one nulls out the half-open index range from inclusive to
 * exclusive, the other renders a slice as a bracketed, comma-separated list.
 */
package unnamed;

public abstract class ArrayHelpers {

    public static final void clearRange(Object[] elements, int from, int to) {
        for (int i = from; i < to; i++) {
            elements[i] = null;
        }
    }

    public static final String joinElements(Object[] elements, int offset, int length, CollectionView self) {
        StringBuilder sb = new StringBuilder(2 + 3 * length);
        sb.append("[");

        for (int e = 0; e < length; e++) {
            if (e > 0) {
                sb.append(", ");
            }

            Object o = elements[offset + e];
            // Comparing by identity with the owning view prints a placeholder instead of calling
            // its toString, which would recurse when a collection contains itself.
            if (o == self) {
                sb.append("(this Collection)");
            } else {
                sb.append(o);
            }
        }

        sb.append("]");
        return sb.toString();
    }

}
