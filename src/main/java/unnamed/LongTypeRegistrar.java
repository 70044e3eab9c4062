/*
 * Holds a single instance whose static initializer builds an ArgumentReader chain over
 * ValidatedType, with a TypeFactory(1) wrapped at positions 2 and then 3. The built result is
 * discarded. bind never returns normally: a null target throws NullPointerException, and any other
 * target throws ClassCastException.
 */
package unnamed;

public final class LongTypeRegistrar implements Binder2 {
    public static final LongTypeRegistrar instance;

    static {
        LongTypeRegistrar longTypeRegistrar;
        longTypeRegistrar = new LongTypeRegistrar();
        instance = longTypeRegistrar;
        Class<ValidatedType> type = ValidatedType.class;
        Class<ValidatedType> sameType = ValidatedType.class;
        ArgumentReader.build(ArgumentReader.forClass(ValidatedType.class, ArgumentReader.withPosition(ArgumentReader.forClass(sameType, ArgumentReader.withPosition(ArgumentReader.forClass(type, new TypeFactory(1)), 2)), 3)));
    }

    @Override
    public final void bind(Object target, Object registry) {
        // Throwing null raises NullPointerException. The registry cast runs first, so a registry
        // that is not a ConverterHost throws ClassCastException instead.
        if (target == null) {
            ConverterHost converterHost = (ConverterHost)registry;
            throw null;
        }
        throw new ClassCastException();
    }
}
