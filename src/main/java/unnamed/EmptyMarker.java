/*
 * Singleton marker that equals every EmptyMarker instance and hashes to zero; class loading calls
 * FlagUtils.fieldKey with 0, 1, 2.
 */
package unnamed;

public final class EmptyMarker {
    public static final EmptyMarker INSTANCE = new EmptyMarker();

    static {
        FlagUtils.fieldKey(0);
        FlagUtils.fieldKey(1);
        FlagUtils.fieldKey(2);
    }

    @Override
    public boolean equals(final Object other) {
        return this == other || other instanceof EmptyMarker;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
