/*
 * Holds a singleton Binder2 whose class initializer registers one nested SchemaRecord binding
 * chain with TypeWriter, so loading the class is what performs the registration.
 */
package unnamed;

public final class SchemaRegistrar implements Binder2 {
    public static final SchemaRegistrar INSTANCE;

    // Binding is not supported here: every call throws.
    @Override
    public final void bind(final Object o, final Object o2) {
        if (o == null) {
            final ConverterHost host = (ConverterHost)o2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        INSTANCE = new SchemaRegistrar();
        // Reads inside out: the innermost binding wraps CodecAdapter(1), then each enclosing
        // binding adds withIndex 2 through 5, giving five binding calls.
        TypeWriter.register(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, new CodecAdapter(1)), 2)), 3)), 4)), 5)));
    }
}
