// Stand-in for the key of ML Kit's lazy instance map (renamed LookupKey). It carries nothing, so all
// keys are equal and share one cached instance.
package unnamed;

public final class LookupKey {
    @Override
    public boolean equals(Object other) {
        return other instanceof LookupKey;
    }

    @Override
    public int hashCode() {
        return LookupKey.class.hashCode();
    }
}
