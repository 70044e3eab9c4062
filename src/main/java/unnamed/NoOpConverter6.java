/*
 * Singleton Binder2 whose bind always throws. Loading the class registers a single binding of
 * FieldTag to ListBinder(1).
 */
package unnamed;

public final class NoOpConverter6 implements Binder2 {
    public static final NoOpConverter6 INSTANCE = new NoOpConverter6();

    @Override
    public final void bind(final Object obj, final Object obj2) {
        if (obj == null) {
            final BindContext context = (BindContext)obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(Registry.bind(FieldTag.class, new ListBinder(1)));
    }
}
