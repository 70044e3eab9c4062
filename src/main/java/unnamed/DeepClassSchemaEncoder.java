/*
 * Registers a five-level codec chain for FieldMarker when the class loads and exposes one shared
 * instance. The nesting starts from CodecAdapter(1) and wraps it with tags 2 to 5, with one
 * attachCodec at each level. All the cls locals hold the same FieldMarker.class, so the order they
 * are used in changes nothing.
 */
package unnamed;

public final class DeepClassSchemaEncoder implements Binder2 {
    public static final DeepClassSchemaEncoder INSTANCE = new DeepClassSchemaEncoder();

    static {
        Class cls = FieldMarker.class;
        Class cls2 = FieldMarker.class;
        Class cls3 = FieldMarker.class;
        Class cls4 = FieldMarker.class;
        ArgumentReader.finish(BindingFactory.attachCodec(FieldMarker.class, BindingFactory.codecWithTag(BindingFactory.attachCodec(cls4, BindingFactory.codecWithTag(BindingFactory.attachCodec(cls3, BindingFactory.codecWithTag(BindingFactory.attachCodec(cls2, BindingFactory.codecWithTag(BindingFactory.attachCodec(cls, new CodecAdapter(1)), 2)), 3)), 4)), 5)));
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
