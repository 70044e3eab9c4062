/*
 * Singleton binder whose class loading builds a deep IntArgMarker property chain once, and whose
 * bind always throws.
 */
package unnamed;

public final class TypeRegistrarIntArgChain implements Binder2 {
    public static final TypeRegistrarIntArgChain INSTANCE = new TypeRegistrarIntArgChain();
    static {
        // Five IntArgMarker property levels wrap an IntArgFactory built with 1, with tags 2, 4, 5
        // and 6 applied from the innermost level outward.
        ArgumentReader.build(ArgumentReader.intArgProperty(IntArgMarker.class,
            ArgumentReader.intArgTag(ArgumentReader.intArgProperty(IntArgMarker.class,
            ArgumentReader.intArgTag(ArgumentReader.intArgProperty(IntArgMarker.class,
            ArgumentReader.intArgTag(ArgumentReader.intArgProperty(IntArgMarker.class,
            ArgumentReader.intArgTag(ArgumentReader.intArgProperty(IntArgMarker.class,
                new IntArgFactory(1)), 2)), 4)), 5)), 6)));
    }

    /**
     * A null target throws NullPointerException after converterHost is cast to BindContext; any
     * other target throws ClassCastException.
     */
    @Override
    public final void bind(Object target, Object converterHost) {
        if (target == null) {
            BindContext context = (BindContext) converterHost;
            throw null;
        }
        throw new ClassCastException();
    }
}
