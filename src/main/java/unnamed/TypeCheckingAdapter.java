/*
 * Registers a three-level BoundValue binding chain with ArgumentReader when the class initializes,
 * and exposes one shared Binder2 instance.
 */
package unnamed;

public final class TypeCheckingAdapter implements Binder2 {
    public static final TypeCheckingAdapter INSTANCE = new TypeCheckingAdapter();

    static {
        Class<BoundValue> type1 = BoundValue.class;
        Class<BoundValue> type2 = BoundValue.class;
        // Built inside out: IntArgFactory(1) is bound three times, with indexes 2 and 3 applied
        // between bindings.
        ArgumentReader.register(ArgumentReader.bind(BoundValue.class, ArgumentReader.withIndex(ArgumentReader.bind(type2, ArgumentReader.withIndex(ArgumentReader.bind(type1, new IntArgFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object jsonElement, Object instance) {
        if (jsonElement == null) {
            ConverterHost host = (ConverterHost) instance;
            throw null;
        }
        throw new ClassCastException();
    }
}
