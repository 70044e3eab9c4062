/*
 * Singleton binder whose class loading builds an IntArgMarker property chain once, and whose bind
 * always throws.
 */
package unnamed;

public final class TypeRegistrarIntArg implements Binder2 {
    public static final TypeRegistrarIntArg INSTANCE = new TypeRegistrarIntArg();
    static {
        // Two IntArgMarker property levels, the inner one tagged 2, wrap an IntArgFactory built
        // with 1.
        ArgumentReader.build(ArgumentReader.intArgProperty(IntArgMarker.class,
            ArgumentReader.intArgTag(ArgumentReader.intArgProperty(IntArgMarker.class,
                new IntArgFactory(1)), 2)));
    }

    /**
     * A null target throws NullPointerException after the BindContext cast; any other target
     * throws ClassCastException.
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
