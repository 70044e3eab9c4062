/*
 * Registers a single-level FieldTag argument reader using an IntFieldGetter built with 1 when the
 * class initializes. bind always throws: NullPointerException for a null reader,
 * ClassCastException otherwise.
 */
package unnamed;

/* Argument-reader registrations for FieldTag bindings. */
public final class FieldTagRegistrar implements Binder2 {
    public static final FieldTagRegistrar INSTANCE = new FieldTagRegistrar();

    static {
        ArgumentReader.register(
                ArgumentReader.forClass(
                        FieldTag.class, new IntFieldGetter(1)
                )
        );
    }

    @Override
    public final void bind(Object reader, Object host) {
        if (reader == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
