/*
 * Holds a shared encoder instance; loading the class builds and finishes a descriptor from three
 * nested annotation layers, indexed 1, 2 and 3 from the inside out.
 */
package unnamed;

public final class AnnotatedTripleEncoder implements ValueEncoder {

    public static final AnnotatedTripleEncoder INSTANCE = new AnnotatedTripleEncoder();

    static {
        // Each indexed call wraps the annotated layer built inside it, so the numbers 1, 2 and 3
        // are applied from the innermost value outward.
        DescriptorBuilder.finish(AnnotationBuilder.annotate(Annotated.class, DescriptorBuilder.indexed(AnnotationBuilder.annotate(Annotated.class, DescriptorBuilder.indexed(AnnotationBuilder.annotate(Annotated.class, new AnnotatedValue(1)), 2)), 3)));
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
