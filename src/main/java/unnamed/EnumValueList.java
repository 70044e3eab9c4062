/*
 * Read-only list view over an enum array that answers membership and index queries by ordinal
 * instead of scanning.
 */
package unnamed;

import java.io.Serializable;
import java.util.RandomAccess;

public final class EnumValueList extends FixedSizeList implements IndexedCollection, RandomAccess, Serializable {
    public final Enum[] values;

    public EnumValueList(Enum[] values) {
        super(0);
        // A null array fails here with a NullPointerException; the array is kept without copying,
        // so later writes to it show through.
        values.getClass();
        this.values = values;
    }

    @Override
    public final int size() {
        return this.values.length;
    }

    @Override
    public final boolean contains(Object element) {
        // Only the slot equal to the element's ordinal is checked, by identity: with {A, B, C} in
        // declaration order, B has ordinal 1 and values[1] is B, so it is found, while an array
        // {C} has no slot 2 and gives false.
        if (element instanceof Enum) {
            Enum element2 = (Enum)element;
            int ordinal = element2.ordinal();
            Enum[] values = this.values;
            values.getClass();
            Enum value = (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : null;
            if (value == element2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object get(int i) {
        Enum[] values = this.values;
        int size = values.length;
        if (i >= 0 && i < size) {
            return values[i];
        }
        // Out-of-range indexes go to Platform.indexError with the index and the size.
        Platform.indexError(ArgumentReader.concat(i, size, "index: ", ", size: "));
        return null;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum element2 = (Enum)element;
        int ordinal = element2.ordinal();
        Enum[] values = this.values;
        values.getClass();
        Enum value = (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : null;
        return value == element2 ? ordinal : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum element2 = (Enum)element;
        int ordinal = element2.ordinal();
        Enum[] values = this.values;
        values.getClass();
        Enum value = (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : null;
        return value == element2 ? ordinal : -1;
    }
}
