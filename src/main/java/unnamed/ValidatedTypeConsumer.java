package unnamed;

public final class ValidatedTypeConsumer implements Binder2 {

    public static final ValidatedTypeConsumer INSTANCE = new ValidatedTypeConsumer();

    static {
        Class<ValidatedType> type = ValidatedType.class;
        // Registers ValidatedType through one keyed slot at index 2 around a TypeFactory(1).
        ArgumentReader.register(ArgumentReader.bindKeyed(ValidatedType.class, ArgumentReader.withSlot(ArgumentReader.bindKeyed(type, new TypeFactory(1)), 2)));
    }

    @Override
    public final void bind(Object key, Object target) {
        if (key == null) {
            ConverterHost host = (ConverterHost) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
