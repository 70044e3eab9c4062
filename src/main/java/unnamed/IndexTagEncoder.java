/*
 * Registers a descriptor chain for IndexTag when the class loads: an IndexTagValue of 1 attached
 * to IndexTag, then tagged 2 and attached again, then tagged 3 and attached once more. INSTANCE is
 * the shared Binder2.
 */
package unnamed;

public final class IndexTagEncoder implements Binder2 {
    public static final IndexTagEncoder INSTANCE = new IndexTagEncoder();

    static {
        Descriptors.register(IndexDescriptors.attachIndex(IndexTag.class,
                IndexDescriptors.tagIndex(IndexDescriptors.attachIndex(IndexTag.class,
                        IndexDescriptors.tagIndex(IndexDescriptors.attachIndex(IndexTag.class, new IndexTagValue(1)), 2)), 3)));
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
