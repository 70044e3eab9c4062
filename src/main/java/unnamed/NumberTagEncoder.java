/*
 * Registers a descriptor chain for NumberTag when the class loads: a NumberTagValue of 1 attached
 * to NumberTag, then tagged 2 and attached again, then tagged 3 and attached once more. INSTANCE
 * is the shared Binder2.
 */
package unnamed;

public final class NumberTagEncoder implements Binder2 {
    public static final NumberTagEncoder INSTANCE = new NumberTagEncoder();

    static {
        Descriptors.register(Descriptors.attachNumber(NumberTag.class,
                Descriptors.tagNumber(Descriptors.attachNumber(NumberTag.class,
                        Descriptors.tagNumber(Descriptors.attachNumber(NumberTag.class, new NumberTagValue(1)), 2)), 3)));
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
