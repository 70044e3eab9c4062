/*
 * Declares a field encoder whose static initializer nests TagAnnotation descriptions five levels
 * deep, tagged 2 through 5 around a TagValue of 1, and passes the result to
 * TypeAdapterRegistry.finish. With a null first argument, encode casts the second to
 * EncoderContext and then throws NullPointerException; with any other first argument it throws
 * ClassCastException.
 */
package unnamed;

public final class NestedEncoderOne implements FieldEncoder {
    public static final NestedEncoderOne INSTANCE = new NestedEncoderOne();

    static {
        TypeAdapterRegistry.finish(
            TypeHelper.describe(TagAnnotation.class,
                TypeHelper.tagged(
                    TypeHelper.describe(TagAnnotation.class,
                        TypeHelper.tagged(
                            TypeHelper.describe(TagAnnotation.class,
                                TypeHelper.tagged(
                                    TypeHelper.describe(TagAnnotation.class,
                                        TypeHelper.tagged(
                                            TypeHelper.describe(TagAnnotation.class, new TagValue(1)),
                                            2)),
                                    3)),
                            4)),
                    5)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext holder = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
