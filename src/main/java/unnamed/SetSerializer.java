/*
 * A Serializer whose serialize never returns normally: a null value throws NullPointerException
 * after the Holder2 cast, and any other value throws ClassCastException.
 */
package unnamed;

public final class SetSerializer implements Serializer {
    public static final SetSerializer INSTANCE = new SetSerializer();

    @Override
    public final void serialize(Object value, Object holder) {
        if (value == null) {
            Holder2 holder2 = (Holder2) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Runs once when the class loads and registers a Bean set adapter three levels deep, built
        // from BeanFactory(1) and wrapped by nonNull with 2 and then 3, the same chain
        // MapSerializer registers.
        TypeAdapterRegistry.register(
                TypeHelper.set(Bean.class,
                        TypeAdapterRegistry.nonNull(
                                TypeHelper.set(Bean.class,
                                        TypeAdapterRegistry.nonNull(
                                                TypeHelper.set(Bean.class, new BeanFactory(1)),
                                                2
                                        )
                                ),
                                3
                        )
                )
        );
    }
}
