/*
 * Registers a two-level serializer chain for ModelMarker when the class loads and exposes one
 * shared instance. SerializerAdapter(1) is attached, tagged 2, attached again, and then passed to
 * ArgumentReader.finish.
 */
package unnamed;

public final class ModelSchemaEncoder implements Binder2 {
    public static final ModelSchemaEncoder INSTANCE = new ModelSchemaEncoder();

    static {
        Class cls = ModelMarker.class;
        ArgumentReader.finish(ArgumentReader.attachSerializer(ModelMarker.class, ArgumentReader.serializerWithTag(ArgumentReader.attachSerializer(cls, new SerializerAdapter(1)), 2)));
    }

    @Override // unnamed.Binder2
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            ConverterHost converterHost = (ConverterHost) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
