/*
 * Declares a field encoder whose static initializer nests three PropertyAnnotation descriptions,
 * with property indices 2 and 3 around a PropertyValue of 1, and passes them to
 * TypeAdapterRegistry.finish. encode throws NullPointerException after a cast for a null first
 * argument, and ClassCastException otherwise.
 */
package unnamed;

public final class PairedEncoder implements FieldEncoder {
    public static final PairedEncoder INSTANCE = new PairedEncoder();

    static {
        TypeAdapterRegistry.finish(
            TypeAdapterRegistry.describeProperty(PropertyAnnotation.class,
                TypeAdapterRegistry.propertyIndex(
                    TypeAdapterRegistry.describeProperty(PropertyAnnotation.class,
                        TypeAdapterRegistry.propertyIndex(
                            TypeAdapterRegistry.describeProperty(PropertyAnnotation.class, new PropertyValue(1)),
                            2)),
                    3)));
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
