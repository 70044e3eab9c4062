/*
 * Holds a shared encoder instance; loading the class runs a static initializer that builds and
 * finishes a descriptor from two nested annotation layers, indexed 1 then 2.
 */
package unnamed;

public final class AnnotatedPairEncoder implements ValueEncoder {

    public static final AnnotatedPairEncoder INSTANCE = new AnnotatedPairEncoder();

    static {
        // The innermost value is 1 and the outer indexed call adds 2, so the layers are built
        // inside out before finish runs.
        DescriptorBuilder.finish(AnnotationBuilder.annotate(Annotated.class, DescriptorBuilder.indexed(AnnotationBuilder.annotate(Annotated.class, new AnnotatedValue(1)), 2)));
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
