/*
 * Singleton binder whose class loading builds a deep SerializerMarker property chain once, and
 * whose bind always throws.
 */
package unnamed;

public final class TypeRegistrarSerializer implements Binder2 {
    public static final TypeRegistrarSerializer INSTANCE = new TypeRegistrarSerializer();
    static {
        // Six SerializerMarker property levels wrap a SerializerAdapter built with 1, with tags 2
        // through 6 applied from the innermost level outward, each tag wrapping the property just
        // inside it.
        ArgumentReader.build(ArgumentReader.serializerProperty(SerializerMarker.class,
            ArgumentReader.serializerTag(ArgumentReader.serializerProperty(SerializerMarker.class,
            ArgumentReader.serializerTag(ArgumentReader.serializerProperty(SerializerMarker.class,
            ArgumentReader.serializerTag(ArgumentReader.serializerProperty(SerializerMarker.class,
            ArgumentReader.serializerTag(ArgumentReader.serializerProperty(SerializerMarker.class,
            ArgumentReader.serializerTag(ArgumentReader.serializerProperty(SerializerMarker.class,
                new SerializerAdapter(1)), 2)), 3)), 4)), 5)), 6)));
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
