package unnamed;

/**
 * Кодировщик-заглушка: вызов accept всегда завершается исключением.
 */
public final class ClassCastFailer implements Binder2 {

    public static final ClassCastFailer INSTANCE = new ClassCastFailer();

    /**
     * Every call throws. A null value throws NullPointerException, but only after host is cast, so
     * a host of the wrong type gives ClassCastException first.
     */
    @Override
    public final void accept(Object value, Object host) {
        if (value == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry.register(Registry.describe(ValidatedType.class, Registry.tag(Registry.describe(ValidatedType.class, Registry.tag(Registry.describe(ValidatedType.class, new TypeFactory(1)), 2)), 3)));
    }
}
