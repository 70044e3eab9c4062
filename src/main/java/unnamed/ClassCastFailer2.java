package unnamed;

/**
 * Кодировщик-заглушка: вызов accept всегда завершается исключением.
 */
public final class ClassCastFailer2 implements Binder2 {

    public static final ClassCastFailer2 INSTANCE = new ClassCastFailer2();

    /**
     * Every call throws. A null value throws NullPointerException after host is cast, so a host of
     * the wrong type gives ClassCastException first.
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
        Registry.register(Registry.describeNested(EncodedMessage.class, Registry.tagNested(Registry.describeNested(EncodedMessage.class, new IntFieldGetter(1)), 2)));
    }
}
