/*
 * Sorts map-shaped messages or conversations newest first by their "date" value.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

/** Orders messages (kind 5) and conversations (kind 6) newest first, by their "date". */
public final class DateOrder implements Comparator {
    public final int kind;

    public DateOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 5:
            case 6:
                // Comparing b before a reverses the order: dates 5 and 9 give Long.compare(9, 5) =
                // 1, so 9 sorts first; a null date fails when unboxed.
                return Long.compare((Long) ((Map) b).get("date"), (Long) ((Map) a).get("date"));
            default:
                throw new IllegalStateException("No comparator of kind " + kind);
        }
    }
}
