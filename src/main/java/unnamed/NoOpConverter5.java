/*
 * Singleton Binder2 whose bind always throws. Loading the class registers, through LabelRegistry,
 * FieldLabel bound to Operation(1), then wraps it with withIndex 2, 3 and 4 in turn, rebinding
 * FieldLabel after each one.
 */
package unnamed;

public final class NoOpConverter5 implements Binder2 {
    public static final NoOpConverter5 INSTANCE = new NoOpConverter5();

    @Override
    public final void bind(final Object obj, final Object obj2) {
        if (obj == null) {
            final BindContext context = (BindContext)obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(LabelRegistry.bind(FieldLabel.class, LabelRegistry.withIndex(LabelRegistry.bind(FieldLabel.class, LabelRegistry.withIndex(LabelRegistry.bind(FieldLabel.class, LabelRegistry.withIndex(LabelRegistry.bind(FieldLabel.class, new Operation(1)), 2)), 3)), 4)));
    }
}
