/*
 * Registers a three-level serializer chain for ModelMarker when the class loads and exposes one
 * shared instance. The nesting starts from SerializerAdapter(1) and adds tags 2 and 3, with an
 * attachSerializer at each level, before ArgumentReader.finish.
 */
package unnamed;

public final class NestedModelSchemaEncoder implements Binder2 {
    public static final NestedModelSchemaEncoder INSTANCE = new NestedModelSchemaEncoder();

    static {
        Class cls = ModelMarker.class;
        Class cls2 = ModelMarker.class;
        ArgumentReader.finish(ArgumentReader.attachSerializer(ModelMarker.class, ArgumentReader.serializerWithTag(ArgumentReader.attachSerializer(cls2, ArgumentReader.serializerWithTag(ArgumentReader.attachSerializer(cls, new SerializerAdapter(1)), 2)), 3)));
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
