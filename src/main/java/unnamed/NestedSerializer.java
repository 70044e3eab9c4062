/*
 * A Serializer whose serialize never returns normally: a null value throws NullPointerException
 * after the Holder2 cast, and any other value throws ClassCastException.
 */
package unnamed;

public final class NestedSerializer implements Serializer {
    public static final NestedSerializer INSTANCE = new NestedSerializer();

    @Override
    public final void serialize(Object value, Object holder) {
        if (value == null) {
            Holder2 holder2 = (Holder2) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Runs once when the class loads and registers an Item adapter bound three levels deep,
        // built from ItemFactory(1) and wrapped by ordered with 2 and then 3.
        TypeAdapterRegistry.register(
                TypeAdapterRegistry.bind(Item.class,
                        TypeAdapterRegistry.ordered(
                                TypeAdapterRegistry.bind(Item.class,
                                        TypeAdapterRegistry.ordered(
                                                TypeAdapterRegistry.bind(Item.class, new ItemFactory(1)),
                                                2
                                        )
                                ),
                                3
                        )
                )
        );
    }
}
