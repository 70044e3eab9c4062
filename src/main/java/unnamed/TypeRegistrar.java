/*
 * Shared singleton whose class initializer registers with ArgumentReader one PropertyMarker
 * binding around a SerializerAdapter made with 1. Its write never returns normally.
 */
package unnamed;

public final class TypeRegistrar implements Binder2 {
    public static final TypeRegistrar INSTANCE = new TypeRegistrar();

    static {
        ArgumentReader.register(ArgumentReader.bind(PropertyMarker.class, new SerializerAdapter(1)));
    }

    @Override
    public final void write(Object value, Object context) {
        if (value == null) {
            ConverterHost host = (ConverterHost) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
