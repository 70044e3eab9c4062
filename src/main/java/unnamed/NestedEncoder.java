/*
 * Singleton Binder2 whose class initialisation registers with Registry a five-step chain of
 * TypeFactory entries for ValidatedType, numbered 1 to 5 from the innermost call outward. encode
 * never completes: null input throws NullPointerException through throw null, and any other input
 * throws ClassCastException.
 */
package unnamed;

public final class NestedEncoder implements Binder2 {
    public static final NestedEncoder INSTANCE = new NestedEncoder();

    static {
        Class<ValidatedType> clz = ValidatedType.class;
        Class<ValidatedType> clz2 = ValidatedType.class;
        Class<ValidatedType> clz3 = ValidatedType.class;
        Class<ValidatedType> clz4 = ValidatedType.class;
        // The nested arguments are evaluated innermost first, so TypeFactory 1 is mapped before
        // steps 2 to 5, and finish runs once on the final map.
        Registry.finish(Registry.typeFactoryMap(ValidatedType.class,
                Registry.nextTypeFactory(Registry.typeFactoryMap(clz4,
                        Registry.nextTypeFactory(Registry.typeFactoryMap(clz3,
                                Registry.nextTypeFactory(Registry.typeFactoryMap(clz2,
                                        Registry.nextTypeFactory(Registry.typeFactoryMap(clz, new TypeFactory(1)), 2)), 3)), 4)), 5)));
    }


    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext context = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
