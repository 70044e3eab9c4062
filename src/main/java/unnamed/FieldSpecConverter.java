/*
 * Registers a six-layer FieldSpec binding at class load and exposes a singleton Binder2 whose bind
 * never completes normally.
 */
package unnamed;

public final class FieldSpecConverter implements Binder2 {
    public static final FieldSpecConverter INSTANCE = new FieldSpecConverter();

    static {
        // Built from the inside out: a CodecAdapter is wrapped for FieldSpec, then nested at
        // levels 2 through 6 with BindingFactory, and registered through ArgumentReader.
        ArgumentReader.register(BindingFactory.wrap(FieldSpec.class, BindingFactory.nest(BindingFactory.wrap(FieldSpec.class, BindingFactory.nest(BindingFactory.wrap(FieldSpec.class, BindingFactory.nest(BindingFactory.wrap(FieldSpec.class, BindingFactory.nest(BindingFactory.wrap(FieldSpec.class, BindingFactory.nest(BindingFactory.wrap(FieldSpec.class, new CodecAdapter(1)), 2)), 3)), 4)), 5)), 6)));
    }

    // Always fails: throws for a null source, rejects any other.
    @Override
    public final void bind(Object obj, Object obj2) {
        if (obj == null) {
            ((ConverterHost) obj2).getClass();
            throw null;
        }
        throw new ClassCastException();
    }
}
