/*
 * Exposes one shared instance whose class load registers a single ValidatedType binding: a
 * TypeFactory(1) binding nested six times, at positions 2 up to 7, with each level bound to
 * ValidatedType again.
 */
package unnamed;

public final class TypeRegistry implements Binder2 {
    public static final TypeRegistry INSTANCE = new TypeRegistry();

    static {
        TypeBindings.register(TypeBindings.bindType(ValidatedType.class,
                TypeBindings.nestAt(TypeBindings.bindType(ValidatedType.class,
                TypeBindings.nestAt(TypeBindings.bindType(ValidatedType.class,
                TypeBindings.nestAt(TypeBindings.bindType(ValidatedType.class,
                TypeBindings.nestAt(TypeBindings.bindType(ValidatedType.class,
                TypeBindings.nestAt(TypeBindings.bindType(ValidatedType.class,
                TypeBindings.nestAt(TypeBindings.bindType(ValidatedType.class, new TypeFactory(1)),
                2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Every call throws: a null obj reaches throw null, a NullPointerException, once obj2
        // passes the Binder cast, and any other obj gets ClassCastException.
        if (obj == null) {
            Binder binder = (Binder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
