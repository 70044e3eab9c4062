/*
 * Orders objects by mapping each through function and comparing the two results with the wrapped
 * ordering. Equality and hashing use both parts, so instances built from equal function and
 * ordering compare equal and hash alike.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class KeyedComparator extends Ordering implements Serializable
{
    public final Stateful function;
    public final Ordering ordering;

    public KeyedComparator(final Stateful function, final Ordering ordering) {
        super(0);
        this.function = function;
        this.ordering = ordering;
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        // function.apply runs once per argument on every comparison, so its cost recurs throughout
        // a sort.
        return this.ordering.compare(this.function.apply(o), this.function.apply(o2));
    }

    @Override
    public final boolean equals(final Object o) {
        return o == this || (o instanceof KeyedComparator && this.function.equals(((KeyedComparator)o).function) && this.ordering.equals(((KeyedComparator)o).ordering));
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] { this.function, this.ordering });
    }

    @Override
    public final String toString() {
        // Presizes for ordering text, the 12 characters of ".onResultOf(", function text and 2
        // spare; ordering "natural" with function "f" yields "natural.onResultOf(f)".
        return new StringBuilder(String.valueOf(this.ordering).length() + 12 + (String.valueOf(this.function).length() + 2)).append(this.ordering).append(".onResultOf(").append(String.valueOf(this.function)).append(")").toString();
    }
}
