/*
 * Singleton Binder2 whose bind always throws. Loading the class registers FieldLabel bound to
 * Operation(1) through LabelRegistry.
 */
package unnamed;

public final class NoOpConverter3 implements Binder2 {
    public static final NoOpConverter3 INSTANCE = new NoOpConverter3();

    @Override
    public final void bind(final Object obj, final Object obj2) {
        if (obj == null) {
            final BindContext context = (BindContext)obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(LabelRegistry.bind(FieldLabel.class, new Operation(1)));
    }
}
