/*
 * Immutable ordered pair of endpoints with value equality.
 */
package unnamed;

public final class ConnectionPair {
    public final Endpoint first;
    public final Endpoint second;

    @Override
    public final boolean equals(Object other) {
        // Order matters, so (a, b) does not equal (b, a), and only an object of exactly the
        // ConnectionPair class can match.
        if (this != other) {
            if (other != null) {
                Class otherClass = other.getClass();
                if (ConnectionPair.class == otherClass) {
                    ConnectionPair pair = (ConnectionPair)other;
                    if (this.first.equals(pair.first) && this.second.equals(pair.second)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the two as 31 * first + second, so swapped pairs usually hash differently.
        int hash = first.hashCode() * 31;
        return hash + second.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[");
        Endpoint first = this.first;
        StringBuilder appended = builder.append(first);
        Endpoint second = this.second;
        String rest;
        // A pair of equal endpoints prints once, as "[a]"; otherwise both print, as "[a, b]", with
        // the suffix and closing bracket passed to ConcatUtils.finish.
        if (first.equals(second)) {
            rest = "";
        } else {
            rest = ", " + second;
        }

        return ConcatUtils.finish(appended, rest, "]");
    }

    public ConnectionPair(Endpoint first, Endpoint second) {
        this.first = first;
        this.second = second;
    }
}
