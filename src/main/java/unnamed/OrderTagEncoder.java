/*
 * Registers one descriptor, attaching an OrderTagValue of 1 to OrderTag, when the class loads,
 * with no further tags; INSTANCE is the shared Binder2.
 */
package unnamed;

public final class OrderTagEncoder implements Binder2 {
    public static final OrderTagEncoder INSTANCE = new OrderTagEncoder();

    static {
        Descriptors.register(Descriptors.attachOrder(OrderTag.class, new OrderTagValue(1)));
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
