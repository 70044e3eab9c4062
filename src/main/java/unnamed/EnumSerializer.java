/*
 * A Serializer whose serialize never returns normally. A null value throws NullPointerException
 * after the holder is cast to Holder2, and any other value throws ClassCastException. Loading the
 * class registers a two-level Element list adapter, built from ElementFactory(1) and indexed with
 * 2.
 */
package unnamed;

public final class EnumSerializer implements Serializer {
    public static final EnumSerializer INSTANCE = new EnumSerializer();

    @Override
    public final void serialize(Object value, Object holder) {
        if (value == null) {
            Holder2 holder2 = (Holder2) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        TypeAdapterRegistry.register(
                TypeHelper.list(Element.class,
                        TypeHelper.indexed(
                                TypeHelper.list(Element.class, new ElementFactory(1)),
                                2
                        )
                )
        );
    }
}
