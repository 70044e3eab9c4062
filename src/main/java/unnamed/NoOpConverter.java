/*
 * Singleton Binder2 whose bind always throws. Loading the class registers a chain that binds
 * FieldTag to ListBinder(1), applies withIndex 2, binds again, applies withIndex 3, and binds once
 * more.
 */
package unnamed;

public final class NoOpConverter implements Binder2 {
    public static final NoOpConverter INSTANCE = new NoOpConverter();

    @Override
    public final void bind(final Object obj, final Object obj2) {
        if (obj == null) {
            final BindContext context = (BindContext)obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(Registry.bind(FieldTag.class, Registry.withIndex(Registry.bind(FieldTag.class, Registry.withIndex(Registry.bind(FieldTag.class, new ListBinder(1)), 2)), 3)));
    }
}
