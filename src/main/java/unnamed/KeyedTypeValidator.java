package unnamed;

public final class KeyedTypeValidator implements Binder2 {

    public static final KeyedTypeValidator INSTANCE;

    static {
        INSTANCE = new KeyedTypeValidator();

        // Runs once, when the class is first initialized.
        ArgumentReader.register(ArgumentReader.bind(KeyedMessage.class,
                ArgumentReader.withStep(ArgumentReader.bind(KeyedMessage.class,
                        ArgumentReader.withStep(ArgumentReader.bind(KeyedMessage.class, new IntFieldGetter(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object host) {
        // No value of the bound type exists: null fails, anything else has the wrong type
        if (value == null) {
            // A host that is not a ConverterHost fails this cast first; otherwise throw null
            // raises NullPointerException.
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
