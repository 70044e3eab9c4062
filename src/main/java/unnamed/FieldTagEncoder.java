/*
 * Registers a descriptor chain for FieldTag when the class loads: a FieldTagValue of 1 attached to
 * FieldTag, then tagged 2 and attached again, then tagged 3 and attached once more. INSTANCE is
 * the shared Binder2.
 */
package unnamed;

public final class FieldTagEncoder implements Binder2 {
    public static final FieldTagEncoder INSTANCE = new FieldTagEncoder();

    static {
        Descriptors.register(Descriptors.attachField(FieldTag.class,
                Descriptors.tagField(Descriptors.attachField(FieldTag.class,
                        Descriptors.tagField(Descriptors.attachField(FieldTag.class, new FieldTagValue(1)), 2)), 3)));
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
