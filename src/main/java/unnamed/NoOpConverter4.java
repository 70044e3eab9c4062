/*
 * Singleton Binder2 whose bind always throws. Loading the class registers FieldMarker bound to
 * TypeFactory(1), then wraps it with markerWithIndex 2 and 3 in turn, rebinding FieldMarker after
 * each one.
 */
package unnamed;

public final class NoOpConverter4 implements Binder2 {
    public static final NoOpConverter4 INSTANCE = new NoOpConverter4();

    @Override
    public final void bind(final Object obj, final Object obj2) {
        if (obj == null) {
            final BindContext context = (BindContext)obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(Registry.bindMarker(FieldMarker.class, Registry.markerWithIndex(Registry.bindMarker(FieldMarker.class, Registry.markerWithIndex(Registry.bindMarker(FieldMarker.class, new TypeFactory(1)), 2)), 3)));
    }
}
