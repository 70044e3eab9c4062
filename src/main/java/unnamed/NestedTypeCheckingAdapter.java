/*
 * Registers a four-level BoundValue binding chain with ArgumentReader when the class initializes,
 * and exposes one shared Binder2 instance.
 */
package unnamed;

public final class NestedTypeCheckingAdapter implements Binder2 {
    public static final NestedTypeCheckingAdapter INSTANCE = new NestedTypeCheckingAdapter();

    static {
        Class<BoundValue> type1 = BoundValue.class;
        Class<BoundValue> type2 = BoundValue.class;
        Class<BoundValue> type3 = BoundValue.class;
        // Built inside out: IntArgFactory(1) is bound four times, with indexes 2, 3 and 4 applied
        // between bindings.
        ArgumentReader.register(ArgumentReader.bind(BoundValue.class, ArgumentReader.withIndex(ArgumentReader.bind(type3, ArgumentReader.withIndex(ArgumentReader.bind(type2, ArgumentReader.withIndex(ArgumentReader.bind(type1, new IntArgFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object jsonElement, Object instance) {
        // Null input still casts instance to ConverterHost before throwing NullPointerException;
        // other input throws ClassCastException.
        if (jsonElement == null) {
            ConverterHost host = (ConverterHost) instance;
            throw null;
        }
        throw new ClassCastException();
    }
}
