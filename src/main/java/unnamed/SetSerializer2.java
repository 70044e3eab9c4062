/*
 * A Serializer whose serialize never returns normally: a null value throws NullPointerException
 * after the Holder2 cast, and any other value throws ClassCastException.
 */
package unnamed;

public final class SetSerializer2 implements Serializer {
    public static final SetSerializer2 INSTANCE = new SetSerializer2();

    @Override
    public final void serialize(Object value, Object holder) {
        if (value == null) {
            Holder2 holder2 = (Holder2) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Runs once when the class loads and registers a Record map adapter three levels deep,
        // built from TypeAdapterFactory2(1) and wrapped by nullable with 2 and then 3.
        TypeAdapterRegistry.register(
                TypeHelper.map(Record.class,
                        TypeAdapterRegistry.nullable(
                                TypeHelper.map(Record.class,
                                        TypeAdapterRegistry.nullable(
                                                TypeHelper.map(Record.class, new TypeAdapterFactory2(1)),
                                                2
                                        )
                                ),
                                3
                        )
                )
        );
    }
}
