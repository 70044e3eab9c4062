/*
 * Registers a nested property adapter with TypeAdapterRegistry once, when the class is
 * initialized, and exposes a shared INSTANCE.
 */
package unnamed;

public final class TypeBindingRegistrarFour implements Handler2 {

    public static final TypeBindingRegistrarFour INSTANCE = new TypeBindingRegistrarFour();

    static {
        // Read inside out: PropertyTypeFactory(1) gets a withProperty layer, and each nestedAt
        // level (2, 3, 4) is followed by another layer. That gives four layers, and each level is
        // one more than the layers inside it.
        TypeAdapterRegistry.register(
                TypeHelper.withProperty(PropertyType.class,
                        TypeHelper.nestedAt(
                        TypeHelper.withProperty(PropertyType.class,
                                TypeHelper.nestedAt(
                                        TypeHelper.withProperty(PropertyType.class,
                                                TypeHelper.nestedAt(
                                                        TypeHelper.withProperty(PropertyType.class, new PropertyTypeFactory(1)),
                                                        2)),
                                3)),
                        4)));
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
