/*
 * Declares a field encoder whose static initializer nests four Annotated descriptions, indexed 2
 * through 4 around an AnnotatedValue of 1, and passes the result to TypeAdapterRegistry.finish.
 * encode casts the second argument and throws NullPointerException for a null first argument, and
 * ClassCastException otherwise.
 */
package unnamed;

public final class NestedEncoderTwo implements FieldEncoder {
    public static final NestedEncoderTwo INSTANCE = new NestedEncoderTwo();

    static {
        TypeAdapterRegistry.finish(
            TypeHelper.describeAnnotated(Annotated.class,
                TypeAdapterRegistry.indexed(
                    TypeHelper.describeAnnotated(Annotated.class,
                        TypeAdapterRegistry.indexed(
                            TypeHelper.describeAnnotated(Annotated.class,
                                TypeAdapterRegistry.indexed(
                                    TypeHelper.describeAnnotated(Annotated.class, new AnnotatedValue(1)),
                                    2)),
                            3)),
                    4)));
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
