/*
 * Registers a four-level ItemDescriptor binding chain with ArgumentReader when the class
 * initializes, and exposes one shared Binder2 instance.
 */
package unnamed;

public final class DeepTypeCheckingAdapter implements Binder2 {
    public static final DeepTypeCheckingAdapter INSTANCE = new DeepTypeCheckingAdapter();

    static {
        Class<ItemDescriptor> type1 = ItemDescriptor.class;
        Class<ItemDescriptor> type2 = ItemDescriptor.class;
        Class<ItemDescriptor> type3 = ItemDescriptor.class;
        // Built inside out: CodecBinder(1) is bound four times, with item indexes 2, 3 and 4
        // applied between bindings.
        ArgumentReader.register(ArgumentReader.bindItem(ItemDescriptor.class, ArgumentReader.withItemIndex(ArgumentReader.bindItem(type3, ArgumentReader.withItemIndex(ArgumentReader.bindItem(type2, ArgumentReader.withItemIndex(ArgumentReader.bindItem(type1, new CodecBinder(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object jsonElement, Object instance) {
        // A null element casts instance to ConverterHost, then throw null raises
        // NullPointerException; any other element throws ClassCastException.
        if (jsonElement == null) {
            ConverterHost host = (ConverterHost) instance;
            throw null;
        }
        throw new ClassCastException();
    }
}
