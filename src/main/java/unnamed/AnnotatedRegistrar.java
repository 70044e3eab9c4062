/*
 * Holds a single shared handler whose class initializer builds a three-level descriptor for
 * Annotated, while its handle method rejects every call with an exception.
 */
package unnamed;

public final class AnnotatedRegistrar implements Handler2 {
    public static final AnnotatedRegistrar INSTANCE = new AnnotatedRegistrar();

    static {
        // The innermost level is AnnotatedValue(1); tags 2 and then 3 are added outward, and each
        // level is wrapped with Annotated.class.
        DescriptorBuilder.build(DescriptorProperties.withAnnotated(Annotated.class,
                DescriptorBuilder.nextAnnotatedTag(DescriptorProperties.withAnnotated(Annotated.class,
                        DescriptorBuilder.nextAnnotatedTag(DescriptorProperties.withAnnotated(Annotated.class,
                                new AnnotatedValue(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object value, Object context) {
        // No value is accepted: null fails after the context cast, anything else fails the cast
        if (value == null) {
            HandlerContext handlerContext = (HandlerContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
