/*
 * Registers an Annotated adapter two layers deep when the class is initialized, and INSTANCE is
 * the shared object.
 */
package unnamed;

public final class TypeBindingRegistrarTwo implements Handler2 {

    public static final TypeBindingRegistrarTwo INSTANCE = new TypeBindingRegistrarTwo();

    static {
        // Factory2(1) is wrapped by withAnnotation, nested with nestAt at level 2, and wrapped
        // once more.
        TypeAdapterRegistry.register(
                    TypeHelper.withAnnotation(Annotated.class,
                        TypeAdapterRegistry.nestAt(
                                TypeHelper.withAnnotation(Annotated.class, new Factory2(1)),
                                2)));
    }

    @Override
    public final void handle(Object component, Object binding) {
        if (component == null) {
            Holder2 b = (Holder2) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
