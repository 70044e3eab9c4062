/*
 * Registers a nested FieldTag argument reader once, when the class initializes. The innermost
 * reader uses an IntFieldGetter built with 1, and it is wrapped with index 2 and then index 3. The
 * bind method never completes normally.
 */
package unnamed;

/* Argument-reader registrations specific to FieldTag bindings. */
public final class FieldTagChainRegistrar implements Binder2 {
    public static final FieldTagChainRegistrar INSTANCE = new FieldTagChainRegistrar();

    static {
        // The static block runs on first use of the class, such as reading INSTANCE, so this
        // registration happens once per class loader.
        ArgumentReader.register(
                ArgumentReader.forClass(
                        FieldTag.class,
                        ArgumentReader.withIndex(
                                ArgumentReader.forClass(
                                        FieldTag.class,
                                        ArgumentReader.withIndex(
                                                ArgumentReader.forClass(
                                                        FieldTag.class, new IntFieldGetter(1)
                                                ), 2)), 3)
                )
        );
    }

    @Override
    public final void bind(Object reader, Object host) {
        // A null reader first casts host, which can itself throw ClassCastException, and then
        // throw null raises a NullPointerException; any other reader throws ClassCastException.
        if (reader == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
