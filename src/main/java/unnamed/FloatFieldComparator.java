/*
 * Orders ScoredItem objects by ascending radius using Float.compare, which places NaN after every
 * other value.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public final class FloatFieldComparator implements Comparator, Serializable {
    @Override
    public final int compare(Object a, Object b) {
        ScoredItem a1 = (ScoredItem)a;
        ScoredItem b1 = (ScoredItem)b;
        return Float.compare(a1.radius, b1.radius);
    }
}
