/*
 * Exposes one shared instance that, when the class loads, registers a MappedType binding wrapping
 * an IntArgFactory(1) binding at position 2; accept always throws.
 */
package unnamed;

public final class ClassRegistry implements Binder2 {
    public static final ClassRegistry INSTANCE = new ClassRegistry();

    static {
        TypeBindings.register(TypeBindings.bindClass(MappedType.class,
                TypeBindings.wrapAt(TypeBindings.bindClass(MappedType.class, new IntArgFactory(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            Binder binder = (Binder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
