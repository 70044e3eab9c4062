/*
 * Registers a descriptor chain for NumberTag when the class loads. It starts from a NumberTagValue
 * of 1 attached to NumberTag, then repeats tagging and re-attaching with 2, 3, 4, 5 and 6 in that
 * order, so the outermost step carries 6. INSTANCE is the shared Binder2.
 */
package unnamed;

public final class NumberTagChainEncoder implements Binder2 {
    public static final NumberTagChainEncoder INSTANCE = new NumberTagChainEncoder();

    static {
        Descriptors.register(Descriptors.attachNumber(NumberTag.class,
                Descriptors.tagNumber(Descriptors.attachNumber(NumberTag.class,
                        Descriptors.tagNumber(Descriptors.attachNumber(NumberTag.class,
                                Descriptors.tagNumber(Descriptors.attachNumber(NumberTag.class,
                                        Descriptors.tagNumber(Descriptors.attachNumber(NumberTag.class,
                                                Descriptors.tagNumber(Descriptors.attachNumber(NumberTag.class,
                                                        new NumberTagValue(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void bind(Object converterHost, Object closingPayload) {
        if (converterHost == null) {
            BindingContext bindingContext = (BindingContext) closingPayload;
            throw null;
        }
        throw new ClassCastException();
    }
}
