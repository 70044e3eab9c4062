/*
 * Registers a single ChainElement wrap around Factory2(1) with TypeAdapterRegistry when the class
 * initializes.
 */
package unnamed;

public final class ChainElementSimpleRegistry implements PairConsumer {
    public static final ChainElementSimpleRegistry INSTANCE = new ChainElementSimpleRegistry();

    static {
        TypeAdapterRegistry.register(TypeHelper.wrap(ChainElement.class, new Factory2(1)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // Every call throws: a NullPointerException for a null first, and a ClassCastException
        // otherwise.
        if (first == null) {
            ConsumerInput input = (ConsumerInput) second;
            throw null;
        }
        throw new ClassCastException();
    }
}
