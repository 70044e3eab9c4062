/*
 * Holds a singleton Binder2 whose static initializer registers, with TypeWriter, a three-level
 * nested field chain for RecordMessage built around IntFieldGetter(1).
 */
package unnamed;

public final class ShallowSchemaRegistrar implements Binder2 {
    public static final ShallowSchemaRegistrar INSTANCE;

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
        INSTANCE = new ShallowSchemaRegistrar();
        // Inside out: the innermost field wraps IntFieldGetter(1), and the two outer fields add
        // withIndex 2 and then 3.
        TypeWriter.register(TypeWriter.field(RecordMessage.class, TypeWriter.withIndex(TypeWriter.field(RecordMessage.class, TypeWriter.withIndex(TypeWriter.field(RecordMessage.class, new IntFieldGetter(1)), 2)), 3)));
    }
}
