// Stand-in for Guava's ImmutableList static factories.
package unnamed;

public final class Defaults {
    private Defaults() {
    }

    public static ListBuilder newBuilder() {
        return new ListBuilder();
    }

    public static Locale2 copyOf(Locale2 items) {
        return items;
    }
}
