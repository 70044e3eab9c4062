/*
 * Registers a codec chain for FieldMarker when the class loads and exposes one shared instance.
 * The static block nests attachCodec and codecWithTag calls from the inside out: CodecAdapter(1)
 * first, then tags 2, 3 and 4. It passes the result to ArgumentReader.finish.
 */
package unnamed;

public final class ClassSchemaEncoder implements Binder2 {
    public static final ClassSchemaEncoder INSTANCE = new ClassSchemaEncoder();

    static {
        Class cls = FieldMarker.class;
        Class cls2 = FieldMarker.class;
        Class cls3 = FieldMarker.class;
        ArgumentReader.finish(BindingFactory.attachCodec(FieldMarker.class, BindingFactory.codecWithTag(BindingFactory.attachCodec(cls3, BindingFactory.codecWithTag(BindingFactory.attachCodec(cls2, BindingFactory.codecWithTag(BindingFactory.attachCodec(cls, new CodecAdapter(1)), 2)), 3)), 4)));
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
