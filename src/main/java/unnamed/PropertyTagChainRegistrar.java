/*
 * Registers a three-level PropertyTag binding once, when the class initializes. It is built
 * through BindingFactory around a CodecAdapter created with 1, wrapped with index 2 and then 3,
 * and passed to ArgumentReader.register. bind never completes normally.
 */
package unnamed;

/* Argument-reader registrations specific to PropertyTag bindings. */
public final class PropertyTagChainRegistrar implements Binder2 {
    public static final PropertyTagChainRegistrar INSTANCE = new PropertyTagChainRegistrar();

    static {
        ArgumentReader.register(
                BindingFactory.forClass(
                        PropertyTag.class,
                        BindingFactory.withIndex(
                                BindingFactory.forClass(
                                        PropertyTag.class,
                                        BindingFactory.withIndex(
                                                BindingFactory.forClass(
                                                        PropertyTag.class, new CodecAdapter(1)
                                                ), 2)), 3)
                )
        );
    }

    @Override
    public final void bind(Object reader, Object host) {
        // A null reader casts host, which may throw ClassCastException, and then throw null raises
        // a NullPointerException; a non-null reader throws ClassCastException.
        if (reader == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
