/*
 * Singleton binder whose class loading builds a SerializerMarker property chain once, and whose
 * bind always throws.
 */
package unnamed;

public final class TypeRegistrarSerializerSingle implements Binder2 {
    public static final TypeRegistrarSerializerSingle INSTANCE = new TypeRegistrarSerializerSingle();
    static {
        // Two SerializerMarker property levels, the inner one tagged 2, wrap a SerializerAdapter
        // built with 1.
        ArgumentReader.build(ArgumentReader.serializerProperty(SerializerMarker.class,
            ArgumentReader.serializerTag(ArgumentReader.serializerProperty(SerializerMarker.class,
                new SerializerAdapter(1)), 2)));
    }

    /**
     * A null target throws NullPointerException after converterHost is cast to BindContext; any
     * other target throws ClassCastException.
     */
    @Override
    public final void bind(Object target, Object converterHost) {
        if (target == null) {
            BindContext context = (BindContext) converterHost;
            throw null;
        }
        throw new ClassCastException();
    }
}
