/*
 * Registers a six-layer property adapter with TypeAdapterRegistry when the class is initialized,
 * and INSTANCE is the shared object.
 */
package unnamed;

public final class TypeBindingRegistrarSix implements Handler2 {

    public static final TypeBindingRegistrarSix INSTANCE = new TypeBindingRegistrarSix();

    static {
        // Read inside out: PropertyTypeFactory(1) is wrapped by withProperty, and each further
        // step applies nestedAt with the next level and another withProperty, for levels 2 through
        // 6. That gives six withProperty layers and five nestedAt calls, and each level equals the
        // number of layers inside it plus one.
        TypeAdapterRegistry.register(
                TypeHelper.withProperty(PropertyType.class,
                        TypeHelper.nestedAt(
                        TypeHelper.withProperty(PropertyType.class,
                                TypeHelper.nestedAt(
                                        TypeHelper.withProperty(PropertyType.class,
                                                TypeHelper.nestedAt(
                                                        TypeHelper.withProperty(PropertyType.class,
                                                                TypeHelper.nestedAt(
                                                                        TypeHelper.withProperty(PropertyType.class,
                                                                                TypeHelper.nestedAt(
                                                                                        TypeHelper.withProperty(PropertyType.class, new PropertyTypeFactory(1)),
                                                                                        2)),
                                                                3)),
                                                4)),
                                5)),
                        6)));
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
