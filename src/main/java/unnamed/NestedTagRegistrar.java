/*
 * Holds a single shared handler whose class initializer builds a three-level descriptor for
 * TagAnnotation, while its handle method rejects every call with an exception.
 */
package unnamed;

public final class NestedTagRegistrar implements Handler2 {
    public static final NestedTagRegistrar INSTANCE = new NestedTagRegistrar();

    static {
        // The innermost level is TagValue(1); tags 2 and then 3 are added outward, and each level
        // is wrapped with TagAnnotation.class.
        DescriptorBuilder.build(DescriptorBuilder.withProperty(TagAnnotation.class,
                DescriptorBuilder.nextTag(DescriptorBuilder.withProperty(TagAnnotation.class,
                        DescriptorBuilder.nextTag(DescriptorBuilder.withProperty(TagAnnotation.class,
                                new TagValue(1)), 2)), 3)));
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
