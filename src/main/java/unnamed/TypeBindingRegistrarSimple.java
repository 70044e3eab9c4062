/*
 * Registers TypeAdapterFactory2(1) under a single QlType tag, with no nesting, when the class is
 * initialized, and INSTANCE is the shared object.
 */
package unnamed;

public final class TypeBindingRegistrarSimple implements Handler2 {

    public static final TypeBindingRegistrarSimple INSTANCE = new TypeBindingRegistrarSimple();

    static {
        TypeAdapterRegistry.register(
                TypeHelper.withTag(QlType.class, new TypeAdapterFactory2(1)));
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
