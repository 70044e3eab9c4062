/*
 * Registers a three-level binding of ValidatedType with ArgumentReader when the class loads, and
 * exposes one shared instance. That instance's accept never returns normally: a null value raises
 * NullPointerException, and any other value raises ClassCastException.
 */
package unnamed;

public final class KeyedTypeValidatorAlt implements Binder2 {

    public static final KeyedTypeValidatorAlt INSTANCE;

    static {
        INSTANCE = new KeyedTypeValidatorAlt();

        ArgumentReader.register(ArgumentReader.bindEntry(ValidatedType.class,
                ArgumentReader.withStepAlt(ArgumentReader.bindEntry(ValidatedType.class,
                        ArgumentReader.withStepAlt(ArgumentReader.bindEntry(ValidatedType.class, new TypeFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object host) {
        // No value of the bound type exists: null fails, anything else has the wrong type
        if (value == null) {
            // The host cast runs first, so a host that is not a ConverterHost fails with
            // ClassCastException before the null throw is reached.
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
