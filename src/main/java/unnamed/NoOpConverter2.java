/*
 * Singleton Binder2 whose bind always throws. Loading the class registers FieldTag bound to
 * ListBinder(1), then wraps it with withIndex 2, 3 and 4 in turn, rebinding FieldTag after each
 * one.
 */
package unnamed;

public final class NoOpConverter2 implements Binder2 {
    public static final NoOpConverter2 INSTANCE = new NoOpConverter2();

    @Override
    public final void bind(final Object obj, final Object obj2) {
        if (obj == null) {
            final BindContext context = (BindContext)obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(Registry.bind(FieldTag.class, Registry.withIndex(Registry.bind(FieldTag.class, Registry.withIndex(Registry.bind(FieldTag.class, Registry.withIndex(Registry.bind(FieldTag.class, new ListBinder(1)), 2)), 3)), 4)));
    }
}
