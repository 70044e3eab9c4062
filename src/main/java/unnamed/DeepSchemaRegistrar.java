/*
 * Follows the same shape as the other registrars: a singleton Binder2 whose bind always throws,
 * and whose class initializer registers one deeply nested SchemaRecord binding chain with
 * TypeWriter when the class loads.
 */
package unnamed;

public final class DeepSchemaRegistrar implements Binder2 {
    public static final DeepSchemaRegistrar INSTANCE;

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
        INSTANCE = new DeepSchemaRegistrar();
        // Reads inside out: the innermost binding wraps CodecAdapter(1), then each enclosing
        // binding adds withIndex 2, 3 and so on up to 15. That makes fifteen binding calls and
        // fourteen indexed layers, so changing the depth means editing a matched pair of nested
        // calls and parentheses.
        TypeWriter.register(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, BindingFactory.withIndex(BindingFactory.binding(SchemaRecord.class, new CodecAdapter(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)), 15)));
    }
}
