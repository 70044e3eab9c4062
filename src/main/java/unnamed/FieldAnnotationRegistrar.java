package unnamed;

public final class FieldAnnotationRegistrar implements Handler2 {
    /**
     * Single shared handler instance.
     */
    public static final FieldAnnotationRegistrar INSTANCE = new FieldAnnotationRegistrar();

    static {
        // Runs once at class load: two chained FieldAnnotation properties with tags 1 and 2.
        DescriptorBuilder.build(DescriptorProperties.withFieldAnnotation(FieldAnnotation.class,
                DescriptorBuilder.nextFieldTag(DescriptorProperties.withFieldAnnotation(FieldAnnotation.class,
                        new FieldAnnotationValue(1)), 2)));
    }

    @Override
    public final void handle(Object value, Object context) {
        // No value is accepted: null fails after the context cast, anything else fails the cast
        if (value == null) {
            HandlerContext handlerContext = (HandlerContext) context;
            // throw null raises NullPointerException.
            throw null;
        }
        throw new ClassCastException();
    }
}
