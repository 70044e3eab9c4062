package unnamed;

public final class KeyedTypeValidatorB implements Binder2 {

    public static final KeyedTypeValidatorB INSTANCE;

    static {
        INSTANCE = new KeyedTypeValidatorB();
        // Two bindings deep with a single step, 2; registers once at class initialization.
        ArgumentReader.register(ArgumentReader.bind(KeyedMessage.class,
                ArgumentReader.withStep(ArgumentReader.bind(KeyedMessage.class, new IntFieldGetter(1)), 2)));
    }

    @Override
    public final void accept(Object value, Object host) {
        // No value of the bound type exists: null fails, anything else has the wrong type
        if (value == null) {
            // A host that is not a ConverterHost fails this cast; otherwise NullPointerException
            // is raised.
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
