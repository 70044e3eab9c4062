/*
 * Holds a single shared handler whose class initializer builds a five-level descriptor for
 * TagAnnotation, while its handle method rejects every call with an exception.
 */
package unnamed;

public final class TagRegistrar implements Handler2 {
    public static final TagRegistrar INSTANCE = new TagRegistrar();

    static {
        // The innermost level is TagValue(1); tags 2, 3, 4 and then 5 are added outward, and each
        // level is wrapped with TagAnnotation.class.
        DescriptorBuilder.build(DescriptorBuilder.withProperty(TagAnnotation.class,
                DescriptorBuilder.nextTag(DescriptorBuilder.withProperty(TagAnnotation.class,
                        DescriptorBuilder.nextTag(DescriptorBuilder.withProperty(TagAnnotation.class,
                                DescriptorBuilder.nextTag(DescriptorBuilder.withProperty(TagAnnotation.class,
                                        DescriptorBuilder.nextTag(DescriptorBuilder.withProperty(TagAnnotation.class,
                                                new TagValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void handle(Object value, Object context) {
        // No value is accepted: null fails after the context cast, anything else fails the cast
        if (value == null) {
            HandlerContext handlerContext = (HandlerContext) context;
            // throw null raises NullPointerException; a context that is not a HandlerContext fails
            // with ClassCastException before that.
            throw null;
        }
        throw new ClassCastException();
    }
}
