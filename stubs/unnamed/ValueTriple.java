// Stand-in for kotlin.Triple: three values.
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public class ValueTriple implements Serializable {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Matches subclasses too; kotlin.Triple is final, so only Triples compare equal there.
        if (!(other instanceof ValueTriple)) return false;
        ValueTriple triple = (ValueTriple) other;
        return Objects.equals(first, triple.first) && Objects.equals(second, triple.second)
                && Objects.equals(third, triple.third);
    }

    @Override
    public int hashCode() {
        return (Objects.hashCode(first) * 31 + Objects.hashCode(second)) * 31 + Objects.hashCode(third);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
