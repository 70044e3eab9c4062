/*
 * Registers one nested QlType adapter when the class is initialized, and INSTANCE is the shared
 * object.
 */
package unnamed;

public final class TypeBindingRegistrarOne implements Handler2 {

    public static final TypeBindingRegistrarOne INSTANCE = new TypeBindingRegistrarOne();

    static {
        // Three withTag layers around TypeAdapterFactory2(1), joined by nestIn at levels 2 and
        // then 3, going outward.
        TypeAdapterRegistry.register(
                TypeHelper.withTag(QlType.class,
                        TypeAdapterRegistry.nestIn(
                        TypeHelper.withTag(QlType.class,
                                TypeAdapterRegistry.nestIn(
                                        TypeHelper.withTag(QlType.class, new TypeAdapterFactory2(1)),
                                        2)),
                        3)));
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
