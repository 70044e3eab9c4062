package unnamed;

/**
 * Holds a shared encoder instance; loading the class builds and finishes a descriptor from seven
 * nested field-number layers.
 */
public final class FieldNumberEncoder implements ValueEncoder {

    public static final FieldNumberEncoder INSTANCE = new FieldNumberEncoder();

    static {
        // Read from the inside out: the innermost value is 1, and each numbered call wraps the
        // layer inside it with the next number, 2 through 7, before finish runs on the outermost
        // layer.
        DescriptorBuilder.finish(AnnotationBuilder.annotateField(FieldNumber.class,
                DescriptorBuilder.numbered(AnnotationBuilder.annotateField(FieldNumber.class,
                DescriptorBuilder.numbered(AnnotationBuilder.annotateField(FieldNumber.class,
                DescriptorBuilder.numbered(AnnotationBuilder.annotateField(FieldNumber.class,
                DescriptorBuilder.numbered(AnnotationBuilder.annotateField(FieldNumber.class,
                DescriptorBuilder.numbered(AnnotationBuilder.annotateField(FieldNumber.class,
                DescriptorBuilder.numbered(AnnotationBuilder.annotateField(FieldNumber.class, new FieldNumberValue(1)), 2)), 3)), 4)), 5)), 6)), 7)));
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
