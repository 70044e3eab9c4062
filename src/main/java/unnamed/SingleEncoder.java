/*
 * Declares a field encoder whose static initializer wraps one Annotated description of an
 * AnnotatedValue of 1 at index 2 in another and finishes it. encode throws NullPointerException
 * for a null first argument, ClassCastException otherwise.
 */
package unnamed;

public final class SingleEncoder implements FieldEncoder {
    public static final SingleEncoder INSTANCE = new SingleEncoder();

    static {
        TypeAdapterRegistry.finish(
            TypeHelper.describeAnnotated(Annotated.class,
                TypeAdapterRegistry.indexed(
                    TypeHelper.describeAnnotated(Annotated.class, new AnnotatedValue(1)),
                    2)));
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
