package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * Maps {@link Priority} values to and from their integer values.
 */
public abstract class PriorityMapping {
    public static final SparseArray<Priority> valueToPriority = new SparseArray();

    public static final HashMap<Priority, Integer> priorityToValue =
            new HashMap<Priority, Integer>();

    static {
        // Only edit this map; the reverse map is built from it. Values must be distinct, or one
        // priority overwrites another.
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        for (Priority priority : priorityToValue.keySet()) {
            // SparseArray.append falls back to an ordinary insert for out-of-order keys, so
            // HashMap iteration order does not matter.
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    /**
     * Returns the value corresponding to a {@link Priority}.
     */
    public static int toValue(Priority priority) {
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            Preconditions2.reportMissing(priority,
                    "PriorityMapping is missing known Priority value ");
        }
        // An unmapped priority is reported, then encoded as 0, the same value as DEFAULT.
        return value == null ? 0 : value;
    }

    /**
     * Returns the priority corresponding to an integer Priority value.
     */
    public static Priority toPriority(int priority) {
        Priority p = valueToPriority.get(priority);
        if (p == null) {
            // An unknown value is reported and null is returned, so callers must handle null.
            Preconditions2.report(
                    ConcatUtils.concat(priority, "Unknown Priority for value "));
        }
        return p;
    }
}
