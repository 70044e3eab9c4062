package unnamed;

/**
 * Holds a shared encoder instance; loading the class builds and finishes a descriptor of three
 * nested ProtoTag layers.
 */
public final class ProtoTagEncoder implements ValueEncoder {

    public static final ProtoTagEncoder INSTANCE = new ProtoTagEncoder();

    static {
        // The innermost value is 1; each tagged call wraps the layer inside it with 2 and then 3.
        DescriptorBuilder.finish(DescriptorBuilder.attach(ProtoTag.class, DescriptorBuilder.tagged(DescriptorBuilder.attach(ProtoTag.class, DescriptorBuilder.tagged(DescriptorBuilder.attach(ProtoTag.class, new ProtoTagValue(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            EncoderContext encoderContext = (EncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
