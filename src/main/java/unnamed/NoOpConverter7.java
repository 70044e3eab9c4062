/*
 * Singleton Binder2 whose bind always throws. Loading the class registers FieldMarker bound to
 * TypeFactory(1), wrapped once with markerWithIndex 2 and then rebound to FieldMarker.
 */
package unnamed;

public final class NoOpConverter7 implements Binder2 {
    public static final NoOpConverter7 INSTANCE = new NoOpConverter7();

    @Override
    public final void bind(final Object obj, final Object obj2) {
        if (obj == null) {
            final BindContext context = (BindContext)obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(Registry.bindMarker(FieldMarker.class, Registry.markerWithIndex(Registry.bindMarker(FieldMarker.class, new TypeFactory(1)), 2)));
    }
}
